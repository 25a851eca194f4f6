/*
 * Runs as a JUnit test under Robolectric and drives the app through Device: the server starts once
 * per class, then the single test grants location, turns on GPS, launches, feeds one fix and
 * prints each page's visible texts. Nothing is asserted; Device throws, failing the run, when the
 * splash screen does not hand over to MainActivity or a wait times out.
 */
package com.lordavia.thermometerhygrometer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter;
import com.lordavia.thermometerhygrometer.pro.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the Robolectric device (README: the start command; not part of the tests):
 * the stand-in server behind the address settings, location granted, SplashActivity as the
 * launcher starts it, one location fix at -Dlat / -Dlon (default: New York), then prints what each
 * page of MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @BeforeClass
    public static void standIn() throws Exception {
        // Runs once, before any activity starts, so the address properties are already set.
        Device.startStandIn();
    }

    @Test
    public void start() {
        // Permission and provider are set before launch, so they are in place when the activities
        // start.
        Device.grantLocation();
        Device.setGps(true);
        MainActivity main = Device.launch();
        System.out.println("== " + main.getClass().getSimpleName() + " started; location bar: " + text(main, R.id.tv_location));
        // Read from system properties such as -Dlat=51.5; a value that is not a number makes
        // parseDouble throw.
        double lat = Double.parseDouble(System.getProperty("lat", "40.71"));
        double lon = Double.parseDouble(System.getProperty("lon", "-74.01"));
        Device.fix(lat, lon);
        System.out.println("== fix " + lat + ", " + lon);
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] titles = main.getResources().getStringArray(R.array.titles);
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page);
            // Advances 1500 ms of device time, so the page switch and any work due in that span
            // run before views are read.
            Device.idle(1500);
            StringBuilder shown = new StringBuilder();
            // The adapter's static fragment list is indexed with the same number as the titles
            // array.
            texts(FragmentAdapter.fragments.get(page).getView(), shown);
            View locationBar = main.findViewById(R.id.fl_location);
            // The location text is added only while its bar is visible on this page.
            if (locationBar.getVisibility() == View.VISIBLE) {
                shown.append(" | location: ").append(text(main, R.id.tv_location));
            }
            System.out.println("== page " + titles[page] + ":" + shown);
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Invisible and gone views are skipped along with all their children, so only on-screen
        // text is printed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons are TextViews, so their labels print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
