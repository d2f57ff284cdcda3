package cn.jalbenex.pero.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login state and a few flags, kept in the app's shared preferences.
 */
public class SPString {

    public static final String SP_NAME = "pero_sp";

    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_HAS_LOGIN = "user_has_login";
    private static final String KEY_HAS_BEFORE_USER = "has_before_user";
    private static final String KEY_IS_FIRST_TIME_GET_POST = "is_first_time_get_post";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user's phone number, "" when nobody is logged in.
     */
    public static String getUserPhone(Context context) {
        return getSp(context).getString(KEY_USER_PHONE, "");
    }

    /**
     * null removes the stored phone, so getUserPhone gives "" again.
     */
    public static void setUserPhone(Context context, String phone) {
        getSp(context).edit().putString(KEY_USER_PHONE, phone).apply();
    }

    public static boolean getUserHasLogin(Context context) {
        return getSp(context).getBoolean(KEY_USER_HAS_LOGIN, false);
    }

    public static void setUserHasLogin(Context context, boolean hasLogin) {
        getSp(context).edit().putBoolean(KEY_USER_HAS_LOGIN, hasLogin).apply();
    }

    /**
     * Records that a user has been logged in on this device before.
     */
    public static void setHasBeforeUser(Context context, boolean hasBeforeUser) {
        getSp(context).edit().putBoolean(KEY_HAS_BEFORE_USER, hasBeforeUser).apply();
    }

    /**
     * True until the home feed has been loaded once.
     */
    public static boolean getIsFirstTimeGetPost(Context context) {
        return getSp(context).getBoolean(KEY_IS_FIRST_TIME_GET_POST, true);
    }

    public static void setIsFirstTimeGetPost(Context context, boolean isFirstTime) {
        getSp(context).edit().putBoolean(KEY_IS_FIRST_TIME_GET_POST, isFirstTime).apply();
    }
}
