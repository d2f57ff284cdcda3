package cn.jalbenex.pero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AppUtils {

    /**
     * How long ago a time in seconds was, e.g. "刚刚", "3分钟前", "2小时前", "5天前", "1个月前".
     */
    public static String formatTime(long time) {
        long delta = System.currentTimeMillis() / 1000 - time;
        if (delta < 60) {
            return "刚刚";
        }
        long minutes = delta / 60;
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days < 30) {
            return days + "天前";
        }
        return days / 30 + "个月前";
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftInput(Context context, View view) {
        Utils.hideSoftInput(context, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        Utils.hideSoftInput(activity, view);
    }

    /**
     * The app bar reaches under the translucent status bar: see Utils.changeBarHeight.
     */
    public static void setupAppBar(Activity activity, View appBar) {
        Utils.changeBarHeight(activity, appBar);
    }

    public static void setStatusBarPadding(Activity activity, View appBar) {
        Utils.changeBarHeight(activity, appBar);
    }

    public static void adjustStatusBar(Activity activity, View appBar) {
        Utils.changeBarHeight(activity, appBar);
    }

    /**
     * Opens the SMS app with the text as the message body; the user picks the receiver.
     */
    public static void sendSms(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * Lets the user choose an app to share the text with.
     */
    public static void shareToSocial(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
