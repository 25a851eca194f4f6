package com.lordavia.thermometerhygrometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;
import com.lordavia.thermometerhygrometer.activitys.SplashActivity;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests and the launcher do on the Robolectric device: start the stand-in server behind
 * the address settings, grant location, start the app as the launcher does, give location fixes
 * and let the main looper and the worker threads run.
 */
public final class Device {
    private static StandInServer server;

    private Device() {
    }

    /** Call from @BeforeClass: the application reads the coupon address when it is created. */
    public static synchronized StandInServer startStandIn() throws IOException {
        if (server == null) {
            server = new StandInServer();
            server.start(0);
            System.setProperty("weather.url", server.weatherUrl());
            System.setProperty("coupon.url", server.couponUrl());
        }
        return server;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setGps(boolean enabled) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** Starts SplashActivity and waits until it hands over; returns MainActivity, set up. */
    public static MainActivity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(splash.get()::isFinishing);
        Intent next = nextStarted();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("SplashActivity did not start MainActivity: " + next);
        }
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A fix from the GPS provider, then waits for the weather request that follows. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        settle();
    }

    /** Runs the main looper until no weather request is under way. */
    public static void settle() {
        idle(50);
        waitFor(() -> !MainActivity.requestInProgress);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    /** Lets the main looper run what is due within the next millis of device time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of view id on page (0 temperature, 1 humidity, 2 pressure, 3 more) of the pager. */
    public static String pageText(int page, int id) {
        return ((TextView) FragmentAdapter.fragments.get(page).getView().findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
