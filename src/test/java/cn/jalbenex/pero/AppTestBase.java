package cn.jalbenex.pero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.scheme.UserJson;
import stubserver.StubServer;

/**
 * Each test gets the server replacement on loopback, the app's setting pointed at it, and a fresh
 * database (the app keeps its sessions in statics, which outlive one test in the same JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // SnackbarManager keeps the last test's Snackbar as the current one, which a new one would wait behind.
        for (Class<?> c : new Class<?>[]{PeroApp.class, DBService.class, DaoManager.class,
                Class.forName("android.support.design.widget.SnackbarManager")}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && f.getType() != PeroApp.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server = StubServer.start();
        System.setProperty(WebServer.SERVER_SETTING, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(WebServer.SERVER_SETTING);
        server.stop();
    }

    /** Logs a server user in on this device the way LoginActivity stores a login. */
    protected String login(String phone) throws Exception {
        String id = server.userIdByPhone(phone);
        UserJson json = new UserJson();
        json.setResultObj(server.user(id));
        DBService.getInstance(PeroApp.getPeroAppContext()).insertOrUpdateUser(json.userJsonToUser());
        SPString.setUserHasLogin(PeroApp.getPeroAppContext(), true);
        SPString.setUserPhone(PeroApp.getPeroAppContext(), phone);
        return id;
    }

    /** Runs the main looper until the condition holds (the app's replies come back on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a TextView on the screen (a Snackbar's, say) reads exactly this text. */
    protected static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    protected static boolean showsText(View view, String text) {
        return showsText(view, text, false);
    }

    /** With onScreen, only a text view that is shown counts. */
    protected static boolean showsText(View view, String text, boolean onScreen) {
        if (view instanceof TextView && (!onScreen || view.isShown()) && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text, onScreen)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Measures and lays the screen out at a phone's size, as the next frame would. */
    protected static void measureAndLayOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The user's posts as the server's feed lists them. */
    protected JSONArray posts(String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/posts/old?timestamp=0&userId="
                + userId).openConnection();
        c.setRequestProperty("current-user-id", userId);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONArray("result");
        }
    }

    /** The upload key behind a picture URL that the server hands out. */
    protected static String keyOf(JSONObject picture) throws Exception {
        String url = picture.getString("url");
        return URLDecoder.decode(url.substring(url.indexOf("/cdn/") + 5), "UTF-8");
    }
}
