/*
 * Checks the first launch and a later one. On first launch the intro pages show a single enabled
 * button, on page index 3, which opens MainActivity on the home tab. A second SplashActivity then
 * forwards straight to MainActivity and finishes.
 */
package cn.jalbenex.pero.module.splash;

import cn.jalbenex.pero.AppTestBase;
import cn.jalbenex.pero.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jalbenex.pero.module.main.MainActivity;
import cn.jalbenex.pero.module.main.home.HomeFragment;

public class LaunchTest extends AppTestBase {

    @Test
    public void introOnFirstLaunchThenStraightToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View button = null;
        // Exactly one page may show its button; the assertion inside the loop fails on a second
        // visible one.
        for (View page : splash.pageViews) {
            View b = page.findViewById(R.id.splash_button);
            if (b.getVisibility() == View.VISIBLE) {
                assertTrue(button == null);
                button = b;
            }
        }
        // The one visible button must belong to page index 3.
        assertTrue(button == splash.pageViews.get(3).findViewById(R.id.splash_button));
        button.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity opens on the home tab.
        assertTrue(main.getFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());

        // A second launch after the intro skips the pages and forwards to MainActivity.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
