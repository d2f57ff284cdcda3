/*
 * Checks that logging out from settings puts the main screen's user tab back into its logged-out
 * view. A logged-in user opens settings from the tab and taps logout, and the test hands the
 * settings result back to MainActivity itself, then checks the same tab view.
 */
package cn.jalbenex.pero.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.user.UserFragment;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutReturnsTheUserTabToTheLoginView() throws Exception {
        server.addUser("13800000001", "老王", 0);
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_user_ll).performClick();
        View tab = main.getFragmentManager().findFragmentByTag(UserFragment.TAG).getView();
        // While logged in, the tab shows the user's info rather than the login button.
        assertNull(tab.findViewById(R.id.view_user_login_btn));

        tab.findViewById(R.id.view_user_info_settings_lp).performClick();
        // Settings is started for a result, so the request intent is kept and used to hand the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        settings.mLogoutLp.performClick();
        assertTrue(settings.isFinishing());
        // Logout finishes settings with result code 662 and clears the stored login flag.
        assertEquals(662, shadowOf(settings).getResultCode());
        assertFalse(SPString.getUserHasLogin(settings));

        // Robolectric does not deliver activity results on its own; this passes settings' code and
        // intent to the main screen as Android would.
        shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Runs the tab's rebuild, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The same tab view now holds the login button and no longer the user's name.
        assertNotNull(tab.findViewById(R.id.view_user_login_btn));
        assertNull(tab.findViewById(R.id.oldDriver_name_tv));
    }
}
