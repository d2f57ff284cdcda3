/*
 * Tests the poster profile screen, OldDriverInfoActivity. Opened from a feed avatar, it shows the
 * poster's header counts and posts and lets the user follow and unfollow. Logged out, following
 * asks for login, and replies that fail or can't be read close its progress dialog. Profiles are
 * built either from the intent the main screen started or from intent() directly. The failure
 * tests point WebServer.SERVER_SETTING at an unreachable port or at a local HttpServer that
 * answers with an HTML error page, and the last test holds the stub server's lock to let one
 * request through before the server becomes unreachable.
 */
package cn.jalbenex.pero.module.oldDriverInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.favorite.FavoriteTest;
import cn.jalbenex.pero.module.usersList.UsersListActivity;

public class OldDriverInfoTest extends AppTestBase {

    static int followIcon(View root) {
        // Reads which drawable resource the follow button shows, through Robolectric's shadow of
        // the drawable, so the follow and followed icons can be told apart.
        return shadowOf(((ImageView) root.findViewById(R.id.follow_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileFromAPostShowsHeaderAndPostsAndFollowFlips() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        final String wang = server.addUser("13800000001", "老王", 0);
        // The poster has a motto, two original posts a minute apart and one follower, which gives
        // the header counts 2, 1 and 0 checked below.
        server.updateUser(wang, new JSONObject().put("motto", "每天一张好图"));
        server.addPost(wang, "周末随手拍", 0, true, now - 120, true);
        server.addPost(wang, "海边的黄昏", 0, true, now - 60, true);
        server.follow(server.addUser("13800000003", "阿赵", 0), wang);
        final String me = server.addUser("13800000002", "小李", 0);
        login("13800000002");

        final MainActivity main = mainWithPosts();
        // Both feed posts belong to the poster, so the first avatar found opens the poster's
        // profile.
        main.findViewById(R.id.item_rc_home_poster_head_iv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OldDriverInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the profile activity
        // from it.
        final OldDriverInfoActivity profile = Robolectric.buildActivity(OldDriverInfoActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.follow_iv) != null
                        && profile.findViewById(R.id.item_rc_home_poster_description_tv) != null;
            }
        });
        final View header = profile.mRootCl;
        assertEquals("老王", textOf(header, R.id.toolbar_old_driver_name_tv));
        assertEquals("老王", textOf(header, R.id.oldDriver_name_tv));
        assertEquals("每天一张好图", textOf(header, R.id.personal_description_tv));
        assertEquals("2", textOf(header, R.id.post_count_tv));
        assertEquals("1", textOf(header, R.id.fans_count_tv));
        assertEquals("0", textOf(header, R.id.follow_count_tv));
        // Newest first; the second row lies below the screen's end.
        assertEquals("海边的黄昏", textOf(header, R.id.item_rc_home_poster_description_tv));
        assertEquals(2, profile.mAdapter.getPostList().size());
        assertEquals("周末随手拍", profile.mAdapter.getPostList().get(1).getContent());
        assertEquals(R.mipmap.follow, followIcon(header));

        // Following adds the viewer to the poster's fans: 1 becomes 2, the icon switches and the
        // server records the follow.
        header.findViewById(R.id.follow_iv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textOf(header, R.id.fans_count_tv).equals("2");
            }
        });
        assertEquals(R.mipmap.followed, followIcon(header));
        assertTrue(server.follows(me, wang));

        // A second click unfollows, bringing the count back to 1 and the plain icon back.
        header.findViewById(R.id.follow_iv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textOf(header, R.id.fans_count_tv).equals("1");
            }
        });
        assertEquals(R.mipmap.follow, followIcon(header));
        assertTrue(!server.follows(me, wang));

        // The fan count opens the poster's followers list.
        header.findViewById(R.id.fans_count_tv).performClick();
        // The list is opened for the poster's id, in follower mode.
        Intent list = shadowOf(profile).getNextStartedActivity();
        assertEquals(UsersListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(wang, list.getStringExtra(UsersListActivity.USER_ID));
        assertEquals(UsersListActivity.TYPE_FOLLOWER, list.getStringExtra(UsersListActivity.TYPE));
    }

    @Test
    public void followWhileLoggedOutAsksToLogIn() throws Exception {
        final String wang = server.addUser("13800000001", "老王", 0);
        server.addPost(wang, "周末随手拍", 0, true, System.currentTimeMillis() / 1000 - 60, true);
        final MainActivity main = mainWithPosts();
        main.findViewById(R.id.item_rc_home_poster_head_iv).performClick();
        final OldDriverInfoActivity profile = Robolectric
                .buildActivity(OldDriverInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.item_rc_home_poster_description_tv) != null;
            }
        });
        // Logged out, the click shows the login message, and the counts and icon stay as loaded.
        profile.findViewById(R.id.follow_iv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(profile.getWindow().getDecorView(), "用户未登陆，请先登录");
            }
        });
        assertEquals("1", textOf(profile.mRootCl, R.id.post_count_tv));
        assertEquals("0", textOf(profile.mRootCl, R.id.fans_count_tv));
        assertEquals(R.mipmap.follow, followIcon(profile.mRootCl));
    }

    @Test
    // the dialog's spinner stands still, so waiting on a dialog that stays up ends
    @Config(shadows = FavoriteTest.StillSpinner.class, instrumentedPackages = "com.github.rahatarmanahmed.cpv")
    public void aProfileThatFailsOrCannotBeReadClosesTheProgressDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An id the server doesn't know makes the profile request fail. The failure message
        // appears and the dialog's root view is gone.
        final OldDriverInfoActivity gone = open("no-such-user");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(gone, "请求失败");
            }
        });
        assertNull(gone.findViewById(R.id.view_progress_dialog_root_ll));

        // a gateway between the app and the server answers with its own error page
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every path gets a 502 status with an HTML body, which the app can't read as
                // JSON.
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(502, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            }
        });
        gateway.start();
        try {
            // The app is pointed at the gateway. The user exists on the real server, but the
            // profile request goes to the gateway.
            System.setProperty(WebServer.SERVER_SETTING, "http://127.0.0.1:" + gateway.getAddress().getPort());
            final OldDriverInfoActivity bad = open(server.addUser("13800000001", "老王", 0));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return showsText(bad, "无效的JSON格式");
                }
            });
            assertNull(bad.findViewById(R.id.view_progress_dialog_root_ll));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    // the dialog's spinner stands still, so waiting on a dialog that stays up ends
    @Config(shadows = FavoriteTest.StillSpinner.class, instrumentedPackages = "com.github.rahatarmanahmed.cpv")
    public void postsThatFailToLoadCloseTheProgressDialog() throws Exception {
        String wang = server.addUser("13800000001", "老王", 0);
        server.addPost(wang, "周末随手拍", 0, true, System.currentTimeMillis() / 1000 - 60, true);
        mainWithPosts();

        // the profile is answered once the server can't be reached any more
        ActivityController<OldDriverInfoActivity> controller = Robolectric.buildActivity(OldDriverInfoActivity.class, intent(wang));
        // Holding the server's lock stalls the profile request that create() starts. The loop
        // waits until the stub server's thread is blocked handling it, and only then is the
        // address switched to port 1. When the lock is released that request is answered, but
        // requests sent after the switch go to port 1.
        synchronized (server) {
            controller.create();
            while (!serverIsHoldingARequest()) {
                Thread.sleep(20);
            }
            System.setProperty(WebServer.SERVER_SETTING, "http://127.0.0.1:1");
        }
        // The wait ends once the header is shown and the progress dialog is gone.
        final OldDriverInfoActivity profile = controller.start().resume().visible().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.toolbar_old_driver_name_tv) != null
                        && profile.findViewById(R.id.view_progress_dialog_root_ll) == null;
            }
        });
        // The name comes from the profile request that was held before the switch.
        assertEquals("老王", textOf(profile.mRootCl, R.id.toolbar_old_driver_name_tv));
    }

    /** The main screen, once its feed shows the posts. */
    private static MainActivity mainWithPosts() throws Exception {
        // An avatar in the feed means the feed's first page has been shown.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.item_rc_home_poster_head_iv) != null;
            }
        });
        return main;
    }

    private static Intent intent(String userId) {
        // An explicit intent for the profile screen, carrying the user id as the USER_ID extra.
        return new Intent(RuntimeEnvironment.getApplication(), OldDriverInfoActivity.class)
                .putExtra(OldDriverInfoActivity.USER_ID, userId);
    }

    private static OldDriverInfoActivity open(String userId) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(OldDriverInfoActivity.class, intent(userId)).setup().get();
    }

    /** Whether an API request waits for the server's lock (picture requests wait elsewhere). */
    private static boolean serverIsHoldingARequest() {
        // Scans every live thread for one named stub-server that is BLOCKED with handle at the top
        // of its stack, meaning it waits for the lock inside the request handler.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] stack = t.getStackTrace();
            if (t.getName().equals("stub-server") && t.getState() == Thread.State.BLOCKED
                    && stack.length > 0 && stack[0].getMethodName().equals("handle")) {
                return true;
            }
        }
        return false;
    }
}
