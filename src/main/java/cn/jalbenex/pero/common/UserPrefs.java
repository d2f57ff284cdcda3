package cn.jalbenex.pero.common;

import android.content.Context;

/**
 * The user's own settings.
 */
public class UserPrefs {

    private static final String KEY_INVITE_CODE = "invite_code";

    /**
     * Keeps the invite code the user has applied.
     */
    public static void saveInviteCode(Context context, String code) {
        context.getSharedPreferences(SPString.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_INVITE_CODE, code).apply();
    }
}
