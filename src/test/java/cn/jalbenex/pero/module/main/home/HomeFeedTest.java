/*
 * Tests the home feed and provides the list helpers that the favorite and following tests import.
 * Posts are placed on the test server with timestamps relative to now, and a MainActivity opens on
 * the home fragment. The tests wait with rowsAre, which scrolls the RecyclerView row by row and
 * reads each post's text. They cover paging by pull-down, end scroll and footer, starring and
 * buying posts with coins, the picture viewer and its pay page, a failed load, the scroll after
 * loading more, and the adapter's insert notifications. Each list helper idles the main looper
 * itself, so callers see the laid-out state after every step.
 */
package cn.jalbenex.pero.module.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.adapter.HomeRcViewAdapter;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.Post;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;

public class HomeFeedTest extends AppTestBase {

    @Test
    public void firstLoadThenNewerOnPullDownThenOlderPagesUntilTheEnd() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String wang = server.addUser("13900000001", "老王", 0);
        for (int i = 1; i <= 7; i++) {
            // 帖子i is (8 - i) hours old, so 帖子7 is one hour old, which the time label below reads
            // as one hour ago. Only 帖子7 is passed true for the original flag.
            server.addPost(wang, "帖子" + i, 0, i == 7, now - 3600 * (8 - i), true, true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // The first page holds five posts.
        waitFor(rowsAre(home.mCommonRv, "帖子7", "帖子6", "帖子5", "帖子4", "帖子3"));
        View top = home.mCommonRv.getChildAt(0);
        assertEquals("老王", textOf(top, R.id.item_rc_home_poster_name_tv));
        assertEquals("发布于1小时前", textOf(top, R.id.item_rc_home_poster_time_tv));
        // Only the first row shows the original flag.
        assertEquals(View.VISIBLE, top.findViewById(R.id.item_rc_home_original_flag_ll).getVisibility());
        assertEquals(View.GONE, home.mCommonRv.getChildAt(1).findViewById(R.id.item_rc_home_original_flag_ll).getVisibility());
        // The avatar starts the poster's profile with the poster's id as an extra.
        top.findViewById(R.id.item_rc_home_poster_head_iv).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(OldDriverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(wang, profile.getStringExtra(OldDriverInfoActivity.USER_ID));

        // A post 30 seconds in the future is newer than everything shown, so the pull-down puts it
        // on top.
        server.addPost(wang, "新帖", 0, false, now + 30, true);
        pullDown(home.mHomeSRL);
        waitFor(rowsAre(home.mCommonRv, "新帖", "帖子7", "帖子6", "帖子5", "帖子4", "帖子3"));

        // Scrolling to the end loads the two remaining older posts, giving eight rows.
        scrollToEnd(home.mCommonRv);
        waitFor(rowsAre(home.mCommonRv, "新帖", "帖子7", "帖子6", "帖子5", "帖子4", "帖子3", "帖子2", "帖子1"));
        // The footer then finds nothing older and shows the end text; the list stays at 8.
        footer(home.mCommonRv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return "到底了".equals(footer(home.mCommonRv).getText().toString());
            }
        });
        assertEquals(8, home.mPresenterHome.getHomeAdapter().getPostList().size());

        // a later launch shows the cached posts, then replaces them with the newest page
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home2 = (HomeFragment) again.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // The new launch's first page again holds five posts, with 新帖 first.
        waitFor(rowsAre(home2.mCommonRv, "新帖", "帖子7", "帖子6", "帖子5", "帖子4"));
    }

    @Test
    public void starFreePostBuyPricedPostLackOfCoinsAndBackClosesTheBuyDialog() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String wang = server.addUser("13900000001", "老王", 0);
        // The buyer starts with 50 coins and the poster with 0.
        final String li = server.addUser("13900000002", "小李", 50);
        final String free = server.addPost(wang, "免费帖", 0, false, now - 3600, true, true);
        // The paid post costs 30 coins and has three pictures, only the first flagged true; the
        // expensive post costs 100.
        final String paid = server.addPost(wang, "付费帖", 30, false, now - 1800, true, false, false);
        server.addPost(wang, "贵帖", 100, false, now - 600, true, false);
        login("13900000002");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        waitFor(rowsAre(home.mCommonRv, "贵帖", "付费帖", "免费帖"));

        // Starring a free post needs no dialog. The success message shows and the row's star count
        // becomes 1, and the server then holds every picture of the post as starred.
        row(home.mCommonRv, "免费帖").findViewById(R.id.item_rc_home_poster_star_iv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return shows(main, "收藏成功") && "1".equals(textOf(row(home.mCommonRv, "免费帖"), R.id.item_rc_home_poster_star_count_tv));
            }
        });
        assertEquals(new HashSet<>(server.pictureIds(free)), new HashSet<>(server.starredPictureIds(li)));

        // a priced post opens the buy dialog; back closes it and stays in the app
        View paidRow = row(home.mCommonRv, "付费帖");
        // The row states the post's picture count, 3.
        assertTrue(shows(paidRow, "共有3张图片"));
        paidRow.findViewById(R.id.item_rc_home_poster_star_iv).performClick();
        assertTrue(shows(main, "收藏全部需要支付30金币"));
        main.onBackPressed();
        assertTrue(!shows(main, "收藏全部需要支付30金币") && !main.isFinishing());

        // Reopening the dialog and submitting buys the post. The buyer keeps 50 - 30 = 20 coins
        // and the poster gets 0 + 30.
        row(home.mCommonRv, "付费帖").findViewById(R.id.item_rc_home_poster_star_iv).performClick();
        main.findViewById(R.id.dialog_buy_post_submit_lp).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return "1".equals(textOf(row(home.mCommonRv, "付费帖"), R.id.item_rc_home_poster_star_count_tv));
            }
        });
        assertEquals(20, server.coins(li));
        assertEquals(30, server.coins(wang));
        assertTrue(server.starredPictureIds(li).containsAll(server.pictureIds(paid)));

        // 100 coins exceed the 20 left, so the dialog reports a lack of coins and offers
        // recharging; the balance stays 20.
        row(home.mCommonRv, "贵帖").findViewById(R.id.item_rc_home_poster_star_iv).performClick();
        main.findViewById(R.id.dialog_buy_post_submit_lp).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return shows(main, "金币不足,请充值");
            }
        });
        assertTrue(shows(main, "充值"));
        assertEquals(20, server.coins(li));

        // the bought post's viewer shows all its pictures, no pay page
        View bought = row(home.mCommonRv, "付费帖");
        ShadowChoreographer.setPaused(true);   // see the viewer test
        // After buying, the viewer shows all 3 pictures and no page with a pay button.
        picture(bought, 0).performClick();
        settle();
        home.mImagesVp.setCurrentItem(2);
        settle();
        assertEquals(3, home.mImagesVp.getAdapter().getCount());
        assertTrue(home.mImagesVp.findViewById(R.id.item_vp_image_view_content_pay_btn) == null);
    }

    @Test
    public void viewerOpensOnTheTappedPictureAndALockedPostEndsWithThePayPage() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String wang = server.addUser("13900000001", "老王", 0);
        server.addPost(wang, "免费帖", 0, false, now - 3600, true, true, true);
        // The paid post has two browsable pictures and one locked one; its viewer shows the two
        // pictures, then a pay page.
        server.addPost(wang, "付费帖", 30, false, now - 1800, true, true, false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        waitFor(rowsAre(home.mCommonRv, "付费帖", "免费帖"));

        // logged out: starring asks to log in
        row(home.mCommonRv, "付费帖").findViewById(R.id.item_rc_home_poster_star_iv).performClick();
        waitFor(shown(main, "请先登录"));

        // a viewer page shows a spinner until its picture arrives, which under the host never
        // happens: while a viewer is open, frames run by settle() alone
        View free = row(home.mCommonRv, "免费帖");
        ShadowChoreographer.setPaused(true);
        // Tapping the second cell opens the viewer at index 1, titled as picture 2.
        picture(free, 1).performClick();
        settle();
        assertEquals("第2张", home.mCurrentTitleTv.getText().toString());
        assertEquals(1, home.mImagesVp.getCurrentItem());
        assertEquals(3, home.mImagesVp.getAdapter().getCount());
        // Back closes the viewer by detaching mNineGridView, and the activity stays open.
        main.onBackPressed();
        assertTrue(home.mNineGridView.getParent() == null && !main.isFinishing());
        // Frames run on their own again until the next viewer opens.
        ShadowChoreographer.setPaused(false);

        // a locked post: its browsable pictures, then the pay page, which opens the buy dialog
        View locked = row(home.mCommonRv, "付费帖");
        ShadowChoreographer.setPaused(true);
        picture(locked, 0).performClick();
        settle();
        assertEquals("第1张", home.mCurrentTitleTv.getText().toString());
        // Page index 2 is the pay page, after the two browsable pictures, and it names the 30-coin
        // price.
        home.mImagesVp.setCurrentItem(2);
        settle();
        assertEquals(3, home.mImagesVp.getAdapter().getCount());
        assertTrue(shows(home.mImagesVp, "剩下图片需要30P币购买"));
        // The pay button opens the same buy dialog that the star button does.
        home.mImagesVp.findViewById(R.id.item_vp_image_view_content_pay_btn).performClick();
        assertTrue(shows(main, "收藏全部需要支付30金币"));
        // The first back closes only the dialog and leaves the viewer attached; the second back
        // closes the viewer.
        main.onBackPressed();
        assertTrue(!shows(main, "收藏全部需要支付30金币") && home.mNineGridView.getParent() != null);
        main.onBackPressed();
        assertTrue(home.mNineGridView.getParent() == null && !main.isFinishing());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndTheFooterOffersToLoadAgain() throws Exception {
        server.addPost(server.addUser("13900000001", "老王", 0), "周末随手拍", 0, false,
                System.currentTimeMillis() / 1000 - 60, true);
        SPString.setIsFirstTimeGetPost(PeroApp.getPeroAppContext(), false);   // a later launch: full reload
        System.setProperty(WebServer.SERVER_SETTING, "http://127.0.0.1:1");   // the server can't be reached
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // With the server unreachable the load fails. The footer falls back to its load-more text
        // and the pull-to-refresh spinner must be off.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return "点击加载更多".equals(footer(home.mCommonRv).getText().toString());
            }
        });
        assertTrue(!home.mHomeSRL.isRefreshing());

        // With the real server back, a footer click retries the load and shows the post.
        System.setProperty(WebServer.SERVER_SETTING, server.baseUrl());
        footer(home.mCommonRv).performClick();
        waitFor(rowsAre(home.mCommonRv, "周末随手拍"));
    }

    @Test
    public void loadingMoreScrollsTheFirstNewPostIntoView() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String wang = server.addUser("13900000001", "老王", 0);
        for (int i = 1; i <= 7; i++) {
            server.addPost(wang, "帖子" + i, 0, false, now - 3600 * (8 - i), true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // The first page holds five posts, so the footer sits at position 5.
        waitFor(rowsAre(home.mCommonRv, "帖子7", "帖子6", "帖子5", "帖子4", "帖子3"));
        // The footer load appends 帖子2 and 帖子1, giving 7 posts.
        footer(home.mCommonRv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return home.mPresenterHome.getHomeAdapter().getPostList().size() == 7;
            }
        });
        // Two seconds of looper time let the scroll to the new posts run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the footer's row, 5, now holds 帖子2, shown whole
        assertEquals(5, ((LinearLayoutManager) home.mCommonRv.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void insertsNotifyTheRowsTheyAddWithAndWithoutTheHeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each header state gets a fresh adapter with a footer, and the observer records where
        // each insert notification starts.
        for (boolean header : new boolean[]{false, true}) {
            HomeRcViewAdapter adapter = new HomeRcViewAdapter(activity);
            adapter.setHeaderEnable(header);
            adapter.setFooterEnable(true);
            final List<Integer> starts = new ArrayList<>();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                    starts.add(positionStart);
                }
            });
            // Both inserts must start at the first post row: 0 without a header, 1 with one. The
            // list is empty before the first insert, so the appended page also begins at that row.
            adapter.notifyAdapterInsert(Arrays.asList(new Post(), new Post()));   // a page of older posts
            adapter.notifyAdapterInsert(Arrays.asList(new Post()), 0);           // a newer post on top
            int first = header ? 1 : 0;
            assertEquals(Arrays.asList(first, first), starts);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** What the user's pull-down gesture ends in: the SwipeRefreshLayout's refresh listener. */
    public static void pullDown(SwipeRefreshLayout srl) throws Exception {
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the private mListener field and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /** The posts' texts as the user sees them scrolling through the list from top to bottom. */
    public static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            // Each position is scrolled to and the looper idled so its row is laid out. Rows
            // without a description view are skipped.
            rv.scrollToPosition(pos);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            View d = rv.getLayoutManager().findViewByPosition(pos).findViewById(R.id.item_rc_home_poster_description_tv);
            if (d != null) {
                out.add(((TextView) d).getText().toString());
            }
        }
        // The list goes back to the top so that later getChildAt(0) reads see the first row.
        rv.scrollToPosition(0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return out;
    }

    /**
     * A waitFor condition that becomes true once the feed's post list and the texts on screen both
     * match contents, in order.
     */
    public static Callable<Boolean> rowsAre(final RecyclerView rv, final String... contents) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                // the screen is read once the list holds as many posts
                return ((HomeRcViewAdapter) rv.getAdapter()).getPostList().size() == contents.length
                        && rows(rv).equals(Arrays.asList(contents));
            }
        };
    }

    /** The user's fling to the end of the list: it scrolls there and comes to rest. */
    public static void scrollToEnd(RecyclerView rv) {
        // Smooth-scrolls to the last position, then runs five seconds of looper time. This lets
        // the scroll finish and lets reaching the end start the next load.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    /** Scrolls the list to its end, where the footer is. */
    /** The row of the post with this text, scrolled into view. */
    public static View row(RecyclerView rv, String content) {
        // Scrolls position by position like rows() and stops at the first row whose description
        // equals content. That row stays scrolled into view for the caller's clicks; if no row
        // matches, an AssertionError is thrown.
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            View v = rv.getLayoutManager().findViewByPosition(pos);
            View d = v.findViewById(R.id.item_rc_home_poster_description_tv);
            if (d != null && content.equals(((TextView) d).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** The cell of the i-th browsable picture in a row's nine-grid. */
    /** Runs the main looper and 100ms of frames. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static View picture(View row, int i) {
        // i counts children of the row's nine-grid; the view returned is each cell's root layout,
        // the one tests click.
        ViewGroup grid = (ViewGroup) row.findViewById(R.id.item_rc_home_poster_images_gv);
        return grid.getChildAt(i).findViewById(R.id.item_post_gv_root_rl);
    }

    /**
     * Wraps shows() as a condition for waitFor.
     */
    public static Callable<Boolean> shown(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return shows(a, text);
            }
        };
    }

    public static TextView footer(RecyclerView rv) {
        // Scrolls to the last position and idles so the footer is laid out, then searches the
        // laid-out children for the footer's text view. Throws an AssertionError if none is found.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View f = rv.getChildAt(i).findViewById(R.id.item_rc_home_footer_load_tv);
            if (f != null) {
                return (TextView) f;
            }
        }
        throw new AssertionError("no footer shown");
    }

    public static boolean shows(Activity a, String text) {
        // Searches from the activity's decor view, so text anywhere in the activity's window
        // counts.
        return shows(a.getWindow().getDecorView(), text);
    }

    public static boolean shows(View v, String text) {
        return showsText(v, text, true);
    }
}
