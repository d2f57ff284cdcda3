/*
 * Plain stand-in for the update-check SDK, which no package registry serves. It never finds an
 * update: update(Context) tells a set listener so with status 1 (no update) and no response, and
 * shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    // status passed to the listener when no update exists
    private static final int STATUS_NO_UPDATE = 1;

    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    public static void update(Context context) {
        if (sUpdateListener != null) {
            sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        sUpdateAutoPopup = updateAutoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /** There is never an update to show, so this shows nothing. */
    public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
    }
}
