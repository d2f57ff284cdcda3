/*
 * Checks the following tab using the feed helpers imported from HomeFeedTest. Logged out, the tab
 * shows a login hint. Logged in, it pages through only the followed user's posts, newest first, by
 * pull-down, end scroll and footer. wangs() builds the expected row texts.
 */
package cn.jalbenex.pero.module.main.follow;

import static cn.jalbenex.pero.module.main.home.HomeFeedTest.footer;
import static cn.jalbenex.pero.module.main.home.HomeFeedTest.pullDown;
import static cn.jalbenex.pero.module.main.home.HomeFeedTest.row;
import static cn.jalbenex.pero.module.main.home.HomeFeedTest.rowsAre;
import static cn.jalbenex.pero.module.main.home.HomeFeedTest.scrollToEnd;
import static cn.jalbenex.pero.module.main.home.HomeFeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;

public class FollowingTest extends AppTestBase {

    @Test
    public void loginHintThenTheFollowedUsersPostsNewerAndOlder() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String wang = server.addUser("13900000001", "老王", 0);
        String zhao = server.addUser("13900000003", "阿赵", 0);
        String li = server.addUser("13900000002", "小李", 0);
        for (int i = 1; i <= 12; i++) {
            // 王i is posted (13 - i) hours ago, so 王12 is newest at one hour old and 王1 oldest at
            // twelve.
            server.addPost(wang, "王" + i, 0, false, now - 3600 * (13 - i), true);
        }
        for (int i = 1; i <= 5; i++) {
            // These are posts by a user nobody follows. rowsAre compares the whole list, so any of
            // them showing would fail the waits.
            server.addPost(zhao, "赵" + i, 0, false, now - 60 * i, true);
        }
        server.follow(li, wang);

        // A separate activity, built before login, checks the logged-out hint.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        out.findViewById(R.id.main_bottom_bar_follow_ll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(out.getFragmentManager().findFragmentByTag(FollowingFragment.TAG).isVisible());
        assertTrue(shows(out, "登录后查看关注的人发布的帖子"));

        login("13900000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_follow_ll).performClick();
        FollowingFragment following = (FollowingFragment) main.getFragmentManager().findFragmentByTag(FollowingFragment.TAG);
        final RecyclerView rv = (RecyclerView) following.mFollowingSrl.findViewById(R.id.recycler_view_common_rv);
        // The first page holds ten posts, 王12 down to 王3.
        waitFor(rowsAre(rv, wangs(12, 3)));
        assertTrue(!shows(main, "登录后查看关注的人发布的帖子"));

        row(rv, "王12").findViewById(R.id.item_rc_home_poster_head_iv).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(OldDriverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(wang, profile.getStringExtra(OldDriverInfoActivity.USER_ID));

        // 王13 is newer than every shown post, so the pull-down puts it on top: eleven rows.
        server.addPost(wang, "王13", 0, false, now + 30, true);
        pullDown(following.mFollowingSrl);
        waitFor(rowsAre(rv, wangs(13, 3)));

        // Reaching the end loads the two older posts, 王2 and 王1.
        scrollToEnd(rv);
        waitFor(rowsAre(rv, wangs(13, 1)));
        // One more footer load finds nothing; the footer shows the end text and the list stays at
        // 13.
        footer(rv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return "到底了".equals(footer(rv).getText().toString());
            }
        });
        assertEquals(13, following.mPresenterFollowing.mAdapter.getPostList().size());
    }

    /** 王from .. 王to, newest first. */
    private static String[] wangs(int from, int to) {
        // For example, wangs(12, 3) gives 王12, 王11, down to 王3: ten names.
        List<String> out = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            out.add("王" + i);
        }
        return out.toArray(new String[0]);
    }
}
