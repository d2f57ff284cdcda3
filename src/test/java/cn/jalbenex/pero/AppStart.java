/*
 * The start method seeds the server replacement, publishes its URL under WebServer.SERVER_SETTING
 * and only then builds activities, so every screen talks to it; show dumps each screen through
 * print and renders it to a PNG. The first SplashActivity build shows the intro, the second hands
 * over an intent that builds MainActivity, and the main looper is pumped between steps so replies
 * arriving from other threads reach the views.
 */
package cn.jalbenex.pero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.splash.SplashActivity;
import stubserver.StubServer;

/**
 * The start (see README): the server replacement on loopback, seeded, the app's setting pointed at
 * it, and SplashActivity launched as Android launches it: first the intro, then, the intro having
 * been seen, a second launch that goes to the main screen. Prints what each screen shows and saves a
 * screenshot of it under target/. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        server.seed();
        System.setProperty(WebServer.SERVER_SETTING, server.baseUrl());
        System.out.println("server replacement at " + server.baseUrl());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "intro");

            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Robolectric records the activity that the second splash starts instead of starting
            // it, so that intent is taken from the shadow and built by hand.
            Intent next = shadowOf(again).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // 100 rounds of idle plus a 30 ms sleep give about 3 seconds for replies arriving on
            // other threads to be posted to and run on the main looper before the screen is
            // captured.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            show(main, "main");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, which setup() has given it, so the
        // screenshot matches exactly what draw paints.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so only views with an assigned id print a name, giving lines such as
        // TextView #title "Hi", each depth indented by two more spaces.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
