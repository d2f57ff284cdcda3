/*
 * Checks the main screen's four bottom tabs: each click shows only its own fragment, and what the
 * back key does depends on the current tab. On the home tab, back first closes an open picture
 * viewer. On the user tab, or on home with nothing open, back finishes the activity. The second
 * test recreates the screen and checks that it still has one view per tab, with one shown at a
 * time.
 */
package cn.jalbenex.pero.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.module.main.favorite.FavoriteFragment;
import cn.jalbenex.pero.module.main.follow.FollowingFragment;
import cn.jalbenex.pero.module.main.home.HomeFragment;
import cn.jalbenex.pero.module.main.user.UserFragment;

public class MainTabsTest extends AppTestBase {

    // The looper is not idled while the picture viewer is up: its page spinner animates forever.
    private static void pressBack(MainActivity main) {
        // Back is sent as a key down then key up, because Activity acts on the back key when the
        // tracked press is released.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchAndTheCurrentTabDecidesTheBackKey() throws Exception {
        server.addPost(server.addUser("13800000001", "老王", 0), "周末随手拍", 0, true,
                System.currentTimeMillis() / 1000 - 60, true, true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] tabs = {R.id.main_bottom_bar_favorite_ll, R.id.main_bottom_bar_follow_ll,
                R.id.main_bottom_bar_user_ll, R.id.main_bottom_bar_home_ll};
        String[] tags = {FavoriteFragment.TAG, FollowingFragment.TAG, UserFragment.TAG, HomeFragment.TAG};
        // Tab i matches tag i, so after each click only that tag's fragment may be visible; home
        // comes last so its list is showing for the next part.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < tags.length; j++) {
                assertEquals(tags[j], i == j, main.getFragmentManager().findFragmentByTag(tags[j]).isVisible());
            }
        }

        // Home decides: back closes its picture viewer and the app stays.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The post row appears once the home feed has loaded from the server.
                return main.findViewById(R.id.item_post_gv_root_rl) != null;
            }
        });
        // Tapping the picture grid opens the full-screen viewer.
        main.findViewById(R.id.item_post_gv_root_rl).performClick();
        assertNotNull(main.findViewById(R.id.view_nine_grid_detail_vp));
        pressBack(main);
        assertNull(main.findViewById(R.id.view_nine_grid_detail_vp));
        assertFalse(main.isFinishing());

        // With the viewer open again, the user tab is current: its back leaves the app; back on
        // the home tab closes the viewer.
        main.findViewById(R.id.item_post_gv_root_rl).performClick();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        pressBack(main);
        // With the user tab current, back finishes the activity even though the home viewer is
        // still open.
        assertTrue(main.isFinishing());
        main.findViewById(R.id.main_bottom_bar_home_ll).performClick();
        // Once home is current again, back closes the viewer.
        pressBack(main);
        assertNull(main.findViewById(R.id.view_nine_grid_detail_vp));

        // Back on the home list leaves the app.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh screen on the home tab has no viewer open, so back finishes it.
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneOfEachTabAndSwitchesThem() throws Exception {
        server.addPost(server.addUser("13800000001", "老王", 0), "周末随手拍", 0, true,
                System.currentTimeMillis() / 1000 - 60, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        final MainActivity main = controller.get();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content_fl);
        // Four children, one per tab: recreating did not add the fragments a second time.
        assertEquals(4, content.getChildCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the feed so the tab switch below happens with the home list loaded.
                return main.findViewById(R.id.item_rc_home_poster_description_tv) != null;
            }
        });

        main.findViewById(R.id.main_bottom_bar_favorite_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Counts the visible children of the content frame; only the favorite tab's view
            // should be among them.
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(main.getFragmentManager().findFragmentByTag(FavoriteFragment.TAG).isVisible());
    }
}
