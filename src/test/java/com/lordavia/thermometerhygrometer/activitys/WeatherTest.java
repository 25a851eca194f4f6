package com.lordavia.thermometerhygrometer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.Device;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.view.ConfirmDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import standin.StandInServer;

/** Weather for the phone's location, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private static StandInServer server;

    @BeforeClass
    public static void standIn() throws Exception {
        server = Device.startStandIn();
    }

    @After
    public void restoreAddress() {
        // Several tests point the property elsewhere, so it is reset to the server's address after
        // each one.
        System.setProperty("weather.url", server.weatherUrl());
    }

    private static MainActivity start() {
        Device.grantLocation();
        Device.setGps(true);
        return Device.launch();
    }

    private static String locationBar(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_location)).getText().toString();
    }

    private static ConfirmDialog dialogTitled(int titleId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(dialog.getContext().getString(titleId),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return (ConfirmDialog) dialog;
    }

    @Test
    public void fixFetchesTheWeatherOfThatPlaceAndTappingTheBarLocatesAgain() {
        MainActivity main = start();
        Device.fix(51.49, -0.2);

        SharedPreferences settings = main.getSharedPreferences(PrefKeys.appSettingName, Context.MODE_PRIVATE);
        // The coordinates are saved as floats under the latitude and longitude keys, with 0 as the
        // default.
        assertEquals(51.49f, settings.getFloat(PrefKeys.locationLatKey, 0), 0.001f);
        assertEquals(-0.2f, settings.getFloat(PrefKeys.locationLogKey, 0), 0.001f);
        assertEquals("GB, London", locationBar(main));
        assertEquals("50.54 ℉", Device.pageText(0, R.id.temp));
        assertEquals("81 ％", Device.pageText(1, R.id.tv_hum));
        assertEquals("1009 hPa", Device.pageText(2, R.id.tv_airp));

        // The phone moves: its last known fix is now near Tokyo, and a tap on the bar locates again.
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6);
        tokyo.setLongitude(139.8);
        // This sets the phone's last known location, and the tap on the bar then locates again
        // from it.
        shadowOf(Device.locationManager()).simulateLocation(tokyo);
        main.findViewById(R.id.fl_location).performClick();
        Device.settle();
        assertEquals("JP, Tokyo", locationBar(main));
        assertEquals("1021 hPa", Device.pageText(2, R.id.tv_airp));
    }

    @Test
    public void refreshShowsTheCachedWeatherUntilItExpires() throws Exception {
        MainActivity main = start();
        Device.fix(40.7, -74.0);
        assertEquals("1016 hPa", Device.pageText(2, R.id.tv_airp));

        // Within 30 minutes a refresh reads the cache: an unreachable address changes nothing.
        System.setProperty("weather.url", "http://127.0.0.1:1/nowhere?");
        // SwipeRefreshLayout keeps its listener in the private mListener field, which reflection
        // reads so the test can call onRefresh without a swipe gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field.get(main.findViewById(R.id.srfl_refresh));
        refresh.onRefresh();
        Device.settle();
        // The place is unchanged and no ConfirmDialog appears, so the unreachable address was
        // never used.
        assertEquals("US, New York", locationBar(main));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // Once the cache has expired, a refresh fetches the saved place again.
        File cache = new File(main.getCacheDir(), "weather");
        // The cache file is rewritten with a time just before now on its first line and an empty
        // JSON object after it. The next refresh then fails against the unreachable address and
        // offers a retry.
        try (FileWriter writer = new FileWriter(cache)) {
            writer.write((System.currentTimeMillis() - 1) + "\n{}");
        }
        refresh.onRefresh();
        Device.settle();
        dialogTitled(R.string.toast_net_try_again);
    }

    @Test
    public void failedFetchOffersARetryOfTheSavedPlace() {
        MainActivity main = start();
        // The path is changed so the server answers for an unknown path. The bar then shows only
        // the location-success text, not a place.
        System.setProperty("weather.url", server.weatherUrl().replace("/data/2.5/weather", "/missing"));
        Device.fix(-33.9, 151.2);
        assertEquals(main.getString(R.string.toast_get_location_success), locationBar(main));

        ConfirmDialog retry = dialogTitled(R.string.toast_net_try_again);
        // The address is restored before confirming, so the retry fetches the saved place and the
        // bar shows Sydney.
        System.setProperty("weather.url", server.weatherUrl());
        retry.findViewById(R.id.dialog_confirm).performClick();
        Device.settle();
        assertFalse(retry.isShowing());
        assertEquals("AU, Sydney", locationBar(main));
    }

    @Test
    public void withoutNetworkTheDialogOpensSettingsAndFinishes() {
        MainActivity main = start();
        // With no active default network, the fix leads to the network error dialog instead of a
        // fetch.
        shadowOf((ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Device.fix(40.7, -74.0);

        // Confirming opens the system Settings and finishes the activity.
        dialogTitled(R.string.dialog_title_net_error).findViewById(R.id.dialog_confirm).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noLocationShowsTheLocationFailedDialog() {
        MainActivity main = start();
        // The cast picks the single-Location overload, so the listener receives no fix.
        main.locationListener.onLocationChanged((Location) null);
        Device.idle(0);

        assertEquals(main.getString(R.string.tips_location_fault), locationBar(main));
        dialogTitled(R.string.dialog_location_fail).findViewById(R.id.dialog_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gpsOffLeadsToLocationSettingsAndLocatesOnReturn() {
        Device.grantLocation();
        Device.setGps(false);
        MainActivity main = Device.launch();

        dialogTitled(R.string.dialog_tip_open_gps).findViewById(R.id.dialog_confirm).performClick();
        // The dialog starts location settings for a result, which the test later answers with
        // RESULT_OK.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        Device.setGps(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // On return with GPS on, the bar shows the locating text until the fix arrives.
        assertEquals(main.getString(R.string.tips_location), locationBar(main));
        Device.fix(64.1, -21.9);
        assertEquals("IS, Reykjavik", locationBar(main));
    }

    @Test
    public void returningFromLocationSettingsWithLocationStillOffAsksAgain() {
        Device.grantLocation();
        Device.setGps(false);
        // With network and passive providers also off, no location provider is enabled.
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        MainActivity main = Device.launch();
        ConfirmDialog ask = dialogTitled(R.string.dialog_tip_open_gps);
        ask.findViewById(R.id.dialog_confirm).performClick();

        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // Returning with location still off shows a new dialog instance with the same title.
        assertTrue(dialogTitled(R.string.dialog_tip_open_gps) != ask);
    }

    @Test
    public void deniedLocationPermissionFinishes() {
        Device.setGps(true);
        MainActivity main = Device.launch();
        // Permission was not granted before launch, so the activity requests it.
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        // Sending request code 1024 with the permission denied must finish the activity.
        main.onRequestPermissionsResult(1024, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }
}
