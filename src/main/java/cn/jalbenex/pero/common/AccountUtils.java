package cn.jalbenex.pero.common;

import android.content.Context;

import cn.jalbenex.pero.common.web.WebServer;

/**
 * Launch and account state.
 */
public class AccountUtils {

    private static final String KEY_INTRO_SEEN = "intro_seen";

    /**
     * True until setIntroSeen has been called once on this install.
     */
    public static boolean isFirstLaunch(Context context) {
        return !context.getSharedPreferences(SPString.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_INTRO_SEEN, false);
    }

    /**
     * Called once the intro is shown; later launches skip it.
     */
    public static void setIntroSeen(Context context) {
        context.getSharedPreferences(SPString.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_INTRO_SEEN, true).apply();
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        return WebServer.getUserId();
    }
}
