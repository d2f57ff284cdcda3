/*
 * Checks the followers list opened from the fans count on the user tab. A logged-in user has two
 * followers: one stored locally through the home feed, one known only to the server. The user
 * follows each from its row, unfollows the locally stored one, and opens the other's profile. Rows
 * are found by nickname among the recycler view's attached children, and follow state is read from
 * the resource the row button's background was created from.
 */
package cn.jalbenex.pero.module.usersList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;
import cn.jalbenex.pero.module.oldDriverInfo.OldDriverInfoActivity;

public class UsersListTest extends AppTestBase {

    /**
     * Searches only children currently attached to the recycler view and returns null when none
     * shows that nickname, so callers poll until the rows are bound.
     */
    private static View row(UsersListActivity list, String nickname) {
        for (int i = 0; i < list.mFollowerRc.getChildCount(); i++) {
            View row = list.mFollowerRc.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_rc_user_normal_nick_name_tv)).getText().toString().equals(nickname)) {
                return row;
            }
        }
        return null;
    }

    private static boolean showsFollowed(View row) {
        // Compares the resource the background was created from, not its pixels; true only for
        // icon_add_as_following.
        return shadowOf(row.findViewById(R.id.item_rc_user_normal_submit_btn).getBackground()).getCreatedFromResId()
                == R.mipmap.icon_add_as_following;
    }

    @Test
    public void ownFollowersListFollowsARowAndOpensItsProfile() throws Exception {
        final String wang = server.addUser("13800000001", "老王", 0);
        // A post from a minute ago gives the home feed something to load, which stores its author
        // in the local database.
        server.addPost(wang, "周末随手拍", 0, true, System.currentTimeMillis() / 1000 - 60, true);
        final String zhao = server.addUser("13800000003", "阿赵", 0);
        final String me = server.addUser("13800000002", "小李", 0);
        // Both users follow the logged-in user, so both appear in its followers list.
        server.follow(wang, me);
        server.follow(zhao, me);
        login("13800000002");

        // The home feed stores 老王 (a poster) locally; 阿赵 is known to the server alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the feed to store the first follower before the list opens, so one row has a
        // local record and the other does not.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DBService.getInstance(PeroApp.getPeroAppContext()).getUserById(wang) != null;
            }
        });
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView().findViewById(R.id.fans_count_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UsersListActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the started intent so the list receives whatever extras the fans count put
        // into it.
        final UsersListActivity list = Robolectric.buildActivity(UsersListActivity.class, started.intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "老王") != null && row(list, "阿赵") != null;
            }
        });

        // Each pair holds a row's nickname and its server id, so the same follow steps run for the
        // stored user and the server-only user.
        for (final String[] who : new String[][]{{"老王", wang}, {"阿赵", zhao}}) {
            assertFalse(showsFollowed(row(list, who[0])));
            row(list, who[0]).findViewById(R.id.item_rc_user_normal_submit_btn).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return showsFollowed(row(list, who[0]));
                }
            });
            // After the button changes, the server must record the logged-in user as following
            // that row's user.
            assertTrue(server.follows(me, who[1]));
        }
        DBService db = DBService.getInstance(PeroApp.getPeroAppContext());
        // The local flag is set on the followed user's record, while the logged-in user's own
        // record stays unfollowed.
        assertTrue(db.getUserById(wang).getFollowed());
        assertFalse(db.getUserById(me).getFollowed());

        // A second click on an already followed row unfollows, on the server and in the local
        // record alike.
        row(list, "老王").findViewById(R.id.item_rc_user_normal_submit_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !showsFollowed(row(list, "老王"));
            }
        });
        assertFalse(server.follows(me, wang));
        assertFalse(db.getUserById(wang).getFollowed());

        // Clicking the row body, not its button, opens the profile with that user's id, even for
        // the user only the server knows.
        row(list, "阿赵").performClick();
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(OldDriverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zhao, profile.getStringExtra(OldDriverInfoActivity.USER_ID));
    }
}
