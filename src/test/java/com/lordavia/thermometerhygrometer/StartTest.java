/*
 * Checks start-up with location granted and GPS on. SplashActivity shows its loading layout and
 * starts nothing at first, then finishes and starts MainActivity. That intent builds a
 * MainActivity, which must have four tabs and an action bar.
 */
package com.lordavia.thermometerhygrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;
import com.lordavia.thermometerhygrometer.activitys.SplashActivity;
import com.lordavia.thermometerhygrometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SplashActivity shows its loading screen, the background init runs, then MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsLoadingThenOpensMainActivity() {
        Device.grantLocation();
        Device.setGps(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_ll).getVisibility());
        // Right after setup nothing has been started yet; the launch comes only as the splash
        // finishes.
        assertNull(Device.nextStarted());

        Device.waitFor(splash::isFinishing);
        Intent next = Device.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the intent the splash started, so any extras on it reach
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        assertTrue(main.getSupportActionBar() != null);
    }
}
