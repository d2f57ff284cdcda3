/*
 * Drives the favorites tab of the main screen end to end against the test server. Users, posts and
 * stars are set up on `server`, and stars go in over HTTP through star(); the tab is then opened
 * in a Robolectric MainActivity. The first test walks the grid from the login hint through
 * footer-driven paging and a pull-down refresh. The second unstars a picture from the full-screen
 * viewer, and the third overlaps a footer load with a pull-down. The helpers read the grid through
 * its adapter and the presenter's model, and nextSecond() keeps star times in distinct whole
 * seconds.
 */
package cn.jalbenex.pero.module.main.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.adapter.FavoritePageAdapter;
import cn.jalbenex.pero.model.greenDao.PostImage;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.home.HomeFeedTest;

/**
 * StillSpinner applies to every test in this class. instrumentedPackages makes Robolectric
 * instrument the progress view's library, which it must do before a class outside Android can be
 * shadowed.
 */
@Config(shadows = FavoriteTest.StillSpinner.class, instrumentedPackages = "com.github.rahatarmanahmed.cpv")
public class FavoriteTest extends AppTestBase {

    /**
     * The viewer's spinner turns until Fresco shows the picture, which it never does under
     * Robolectric; idling the looper would then run its frames forever. Here it stands still.
     */
    @Implements(CircularProgressView.class)
    public static class StillSpinner extends ShadowView {
        /**
         * With an empty body the spinner's animation never starts, so idling the main looper comes
         * to an end.
         */
        @Implementation
        protected void resetAnimation() {
        }
    }

    @Test
    public void gridShowsLoginHintThenStarredPicturesOlderAndNewer() throws Exception {
        String me = server.addUser("13900000001", "me", 0);
        String poster = server.addUser("13900000002", "poster", 0);
        long now = System.currentTimeMillis() / 1000;
        // Three posts to star: old has one picture, page has twelve and later has two. The grid
        // counts below expect one picture per flag passed, so twelve flags give twelve cells plus
        // the footer.
        String old = server.addPost(poster, "old", 0, false, now - 9000, true);
        boolean[] twelve = new boolean[12];
        Arrays.fill(twelve, true);
        String page = server.addPost(poster, "page", 0, false, now - 8000, twelve);
        String later = server.addPost(poster, "later", 0, false, now - 7000, true, true);
        // the home tab's first page: the starred posts stay out of it, so no starred picture is stored yet
        for (int i = 0; i < 10; i++) {
            server.addPost(poster, "newer post " + i, 0, false, now - 100 + i, true);
        }
        // A new second separates the stars, so old's star is strictly older than page's. The grid
        // therefore lists page's pictures first, then old's.
        star(me, old);
        nextSecond();
        star(me, page);
        nextSecond();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_favorite_ll).performClick();
        final FavoriteFragment tab = (FavoriteFragment) main.getFragmentManager().findFragmentByTag(FavoriteFragment.TAG);
        // Logged out, the tab shows the hint and keeps the pull-to-refresh grid hidden.
        assertEquals(View.VISIBLE, tab.mLoginTipTv.getVisibility());
        assertEquals(View.GONE, tab.mFavoriteSrl.getVisibility());

        // The test keeps using the fragment found above, so the second tab click after login must
        // switch that same instance to its grid.
        login("13900000001");
        main.findViewById(R.id.main_bottom_bar_favorite_ll).performClick();
        assertEquals(View.VISIBLE, tab.mFavoriteSrl.getVisibility());
        final GridView grid = tab.mFavoriteGv;
        // nothing starred is stored on this device yet: the footer fetches the newest page
        assertEquals(1, grid.getAdapter().getCount());
        // The footer is the adapter's only item, at position 0. Clicking it loads the first page:
        // page's 12 pictures plus the footer make 13.
        cell(grid, 0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 13;
            }
        });
        assertEquals(new HashSet<>(server.pictureIds(page)), new HashSet<>(shownIds(tab)));
        // After a full page, the footer offers to load more again.
        assertEquals("点击加载更多", footerText(grid));

        // Position 12 is now the footer. The next load brings old's single picture at index 12, so
        // 13 pictures plus the footer make 14.
        cell(grid, 12).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 14;
            }
        });
        assertEquals(server.pictureIds(old), shownIds(tab).subList(12, 13));
        // A third footer load finds nothing older: the footer switches to the end text and the
        // count stays 14.
        cell(grid, 13).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多".equals(footerText(grid));
            }
        });
        assertEquals(14, grid.getAdapter().getCount());

        // later is starred in a newer second than any shown picture, so the refresh must treat it
        // as newer than the grid's top.
        nextSecond();
        star(me, later);
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as the end of a pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.mFavoriteSrl)).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 16;
            }
        });
        // later's two pictures go on top: 2 + 12 + 1 pictures plus the footer make 16.
        assertEquals(new HashSet<>(server.pictureIds(later)), new HashSet<>(shownIds(tab).subList(0, 2)));
        // Every picture the server has as starred (15) is now in the grid.
        assertEquals(server.starredPictureIds(me).size(), shownIds(tab).size());
    }

    @Test
    public void viewerUnstarsThePictureShown() throws Exception {
        String me = server.addUser("13900000001", "me", 0);
        String poster = server.addUser("13900000002", "poster", 0);
        // One post with three pictures, starred by the user before the activity exists.
        String post = server.addPost(poster, "three", 0, false, System.currentTimeMillis() / 1000 - 100, true, true, true);
        star(me, post);
        nextSecond();
        // Login happens before the activity is built, so the tab opens straight on the grid.
        login("13900000001");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_favorite_ll).performClick();
        final FavoriteFragment tab = (FavoriteFragment) main.getFragmentManager().findFragmentByTag(FavoriteFragment.TAG);
        final GridView grid = tab.mFavoriteGv;
        // The footer is the only item; clicking it loads the three pictures, giving 4 items.
        cell(grid, grid.getAdapter().getCount() - 1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        List<String> before = shownIds(tab);

        // Tapping the first cell opens the viewer on picture 1, attached to the activity's root
        // view.
        cell(grid, 0).performClick();
        assertTrue(tab.mDetailView.getParent() == main.getRootView());
        assertEquals("第1张", tab.mDetailTitleTv.getText().toString());
        // Moving the pager updates the title. Pager order matches grid order, so page 1 shows
        // before.get(1).
        tab.mImagesVp.setCurrentItem(1);
        assertEquals("第2张", tab.mDetailTitleTv.getText().toString());
        FavoritePageAdapter pages = (FavoritePageAdapter) tab.mImagesVp.getAdapter();
        String shown = pages.getPostImage(tab.mImagesVp.getCurrentItem()).getId();
        assertEquals(before.get(1), shown);

        // The more button opens the menu that holds delete.
        tab.mDetailView.findViewById(R.id.view_favorite_detail_more_ll).performClick();
        assertEquals(View.VISIBLE, tab.mDetailMenuLl.getVisibility());
        // Delete unstars the shown picture on the server; the wait ends when the success message
        // appears.
        tab.mDetailView.findViewById(R.id.view_favorite_detail_delete_lp).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsText(main, "删除成功");
            }
        });

        // Expected state afterwards: the server's stars and the grid both lose only the shown
        // picture and keep the rest in order. The grid holds 2 pictures plus the footer and the
        // pager 2 pages. The pager moves to another picture, the title follows its index, and the
        // menu closes.
        List<String> left = new ArrayList<>(before);
        left.remove(shown);
        assertEquals(new HashSet<>(left), new HashSet<>(server.starredPictureIds(me)));
        assertEquals(left, shownIds(tab));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(2, pages.getCount());
        assertNotEquals(shown, pages.getPostImage(tab.mImagesVp.getCurrentItem()).getId());
        assertEquals("第" + (tab.mImagesVp.getCurrentItem() + 1) + "张", tab.mDetailTitleTv.getText().toString());
        assertEquals(View.GONE, tab.mDetailMenuLl.getVisibility());
    }

    @Test
    public void pullDownWhileOlderPicturesLoadStopsTheSpinner() throws Exception {
        String me = server.addUser("13900000001", "me", 0);
        String post = server.addPost(server.addUser("13900000002", "poster", 0), "one", 0, false,
                System.currentTimeMillis() / 1000 - 100, true);
        star(me, post);
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_favorite_ll).performClick();
        final FavoriteFragment tab = (FavoriteFragment) main.getFragmentManager().findFragmentByTag(FavoriteFragment.TAG);
        final GridView grid = tab.mFavoriteGv;
        synchronized (server) {   // the server answers the footer's load only after the pull-down
            // While the lock is held, the footer click starts a load whose reply is stalled and
            // the pull-down happens with it pending. Once the looper is idle, the refresh spinner
            // must already be off.
            cell(grid, grid.getAdapter().getCount() - 1).performClick();
            HomeFeedTest.pullDown(tab.mFavoriteSrl);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tab.mFavoriteSrl.isRefreshing());
        }
        // After the lock is released the footer load finishes: one picture plus the footer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
    }

    /** The pictures the grid was handed, in grid order. */
    private static List<String> shownIds(FavoriteFragment tab) {
        List<String> ids = new ArrayList<>();
        for (PostImage p : tab.mPresenterFavorite.mModelFavorite.getCurrentPostImageList()) {
            ids.add(p.getId());
        }
        return ids;
    }

    /**
     * The adapter builds a view for that position with no recycled view. Clicks on it reach
     * whatever listeners getView attaches, whether or not that cell is on screen.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String footerText(GridView grid) {
        // In these tests the footer is always the adapter's last position.
        View footer = cell(grid, grid.getAdapter().getCount() - 1);
        return ((TextView) footer.findViewById(R.id.item_rc_favorite_view_loading_tv)).getText().toString();
    }

    /** Stars a post for a user on the server, as the home tab's star button does. */
    private void star(String userId, String postId) throws Exception {
        // Sends POST /v1/posts/{id}/star with the user in the current-user-id header and a JSON
        // body holding userId.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/posts/" + postId + "/star").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("current-user-id", userId);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"userId\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply completes the request. The test fails unless the body contains
        // "code":200; HttpURLConnection also throws here on an error status.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":200"));
    }

    /**
     * Star times and the tab's cursors are whole seconds: what follows happens in a later second
     * than what went before.
     */
    private static void nextSecond() throws Exception {
        // Polls through waitFor until the wall clock's whole second is greater than the one read
        // now, for example from second 100 to 101.
        final long second = System.currentTimeMillis() / 1000;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() / 1000 > second;
            }
        });
    }
}
