/*
 * Runs the main weather screen: a four-page ViewPager kept in step with a FragmentTabHost shows
 * fields of the shared Temp held by MyApplication, and a location flow plus a background HTTP
 * fetch replace that Temp. Startup installs a placeholder Temp, then either loads weather for a
 * saved location, when the locationChangeKey pref is true, or first gets a location fix, asking
 * for permission on Android M and later. Fixes are stored as latitude and longitude floats in the
 * appSettingName prefs, and fetchWeather turns them into a request run by WeatherLoadTask off the
 * main thread. Results come back through MainHandler message codes that update the location label,
 * refresh every page, show dialogs or reload a native ad. Ad layout is chosen by build-flavor
 * checks on MyApplication.
 */
package com.lordavia.thermometerhygrometer.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordavia.core.service.BannerAd;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.LogHelper;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.fragments.FragmentHolder;
import com.lordavia.thermometerhygrometer.fragments.HumidityFragment;
import com.lordavia.thermometerhygrometer.fragments.MoreFragment;
import com.lordavia.thermometerhygrometer.fragments.PressureFragment;
import com.lordavia.thermometerhygrometer.fragments.TemperatureFragment;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.c.AdController;
import com.lordavia.thermometerhygrometer.c.AdViewService;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.c.BannerAdService;
import com.lordavia.thermometerhygrometer.utils.CacheFileUtils;
import com.lordavia.thermometerhygrometer.utils.CommonUtils;
import com.lordavia.thermometerhygrometer.view.ConfirmDialog;
import com.lordavia.thermometerhygrometer.view.ExitDialogFragment;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Static, so one flag is shared by every MainActivity instance; fetchWeather sets it when a
     * request starts and onWeatherFetched clears it, and while it is true further fetchWeather
     * calls do nothing.
     */
    public static boolean requestInProgress = false;
    /**
     * Indexed by tab position in createTabView, so it needs at least FragmentHolder.fragmentCount
     * entries in the same order as the fragments list and the titles array.
     */
    private int[] tabIcons = {
            R.drawable.tab_temp,
            R.drawable.tab_hum,
            R.drawable.tab_airp,

            R.drawable.tab_more,
    };
    private FragmentTabHost tabHost;
    private String[] titles;
    /**
     * Built in setupPager; refreshAll is called on it whenever the shared Temp has been replaced.
     */
    private FragmentAdapter pagerAdapter = null;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private LocationManager locationManager = null;
    private ImageView locationIcon;
    private TextView locationText;
    private ProgressBar locationProgress;
    /**
     * Written by fetchWeather just before a WeatherLoadTask starts and read by that task on its
     * background thread.
     */
    private String weatherUrl;
    private Handler uiHandler;
    /**
     * Filled in initViews in page order temperature, humidity, pressure, more; the tab and pager
     * listeners treat index 3 as the more page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private LinearLayout locationLayout;
    /**
     * True while a location fix is awaited; fetchWeather then only stops the refresh spinner, and
     * taps on the location row are ignored.
     */
    private boolean locating = false;
    private LinearLayout adContainer;
    private BannerAd bannerAd;
    private FloatingActionButton surpriseFab;
    /**
     * Set in onPause when a native ad reload message was queued, so onResume can queue it again
     * after all messages are cleared.
     */
    private boolean nativeAdReloadPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Created before initViews and setupPager because requestLocation, which setupPager can
        // reach, sends message 113 through it.
        uiHandler = new MainHandler(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbat_bg));
        setSupportActionBar(toolbar);
        initViews();
        // Obtained before setupPager because requestLocation can run from there; requestLocation
        // also fetches it again if it is still null.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Needs tabHost, viewPager, refreshLayout and locationLayout, which initViews creates.
        setupListeners();
        // Must run before setupPager, because updateLocationText reads country and name from the
        // shared Temp and would fail if it did not exist yet.
        initPlaceholderTemp();
        setupPager();
        // Runs after setupPager because setupPager makes the surprise button visible and setupAds
        // may then hide it again for some flavors.
        setupAds();

        SharedPreferences defaultPreferences = getSharedPreferences(PrefKeys.defaultPrefsName, MODE_PRIVATE);
        // The start ad is only requested when showStartAdKey is true; it defaults to false, and no
        // listener is passed.
        if (defaultPreferences.getBoolean(PrefKeys.showStartAdKey, false)) {
            AdViewService.getInstance().createAdView(AdViewService.splashParam, null);
        }
    }

    // Placeholder weather data shown until real data is loaded
    private void initPlaceholderTemp() {
        MyApplication.setTemp(new Temp());
        MyApplication.getTemp().setMain(new Temp.MainBean());
        // 273.15 K is 0 °C, matching the Kelvin values the weather API returns when no units
        // parameter is sent.
        MyApplication.getTemp().getMain().setTemp(273.15);
        MyApplication.getTemp().getMain().setHumidity(0);
        MyApplication.getTemp().getMain().setPressure(1010);

        // Empty strings rather than null keep the text built in updateLocationText free of the
        // word null.
        MyApplication.getTemp().setName("");
        MyApplication.getTemp().setSys(new Temp.SysBean());
        MyApplication.getTemp().getSys().setCountry("");
    }


    /**
     * Shown when message 112 reports a failed fetch; the retry reads the saved coordinates,
     * falling back to 40.71 and -74.01 when none are stored.
     */
    private void showRetryDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
        dialog.setTitle(R.string.toast_net_try_again);
        dialog.setConfirmButton(
                R.string.dialog_for_try_again,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
                        // Retrying goes through fetchWeather, so it still does nothing while
                        // locating or while another request is running.
                        fetchWeather(setPrefs.getFloat(PrefKeys.locationLatKey, 40.71f), setPrefs.getFloat(PrefKeys.locationLogKey, -74.01f));
                    }
                }
        );
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Builds the label as country, comma, space, city name: country GB and name London give "GB,
     * London". Without a confirmed location the fault tip is appended after a bare comma.
     */
    private void updateLocationText() {
        SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
        if (!setPrefs.getBoolean(PrefKeys.locationChangeKey, false)) {
            // With the placeholder data from initPlaceholderTemp this reads ", ," followed by the
            // fault tip until a location is confirmed.
            locationText.setText(MyApplication.getTemp().getSys().getCountry() + ", " + MyApplication.getTemp().getName() + "," + getResources().getString(R.string.tips_location_fault));
        } else {
            locationText.setText(MyApplication.getTemp().getSys().getCountry() + ", " + MyApplication.getTemp().getName());
        }

    }


    /**
     * Chooses between a native ad and a banner, then hides ads and the surprise button for
     * pro-type flavors.
     */
    private void setupAds() {

        adContainer = (LinearLayout) findViewById(R.id.lvAdsGoogle);

        IBannerAdService.BannerAdSize size = IBannerAdService.BannerAdSize.BANNER;

        if ("google_pro".equals("version_xiaomi_free")) {
            size.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            size.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }

        // One flavor uses the self-reloading native ad instead of a banner.
        if (MyApplication.isXiaomi()) {
            showNativeAd();
        } else {
            // createBannerAd may return null, in which case the container stays as laid out and
            // nothing loads.
            bannerAd = BannerAdService.getInstance().createBannerAd(this, size, "");
            if (bannerAd != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);
                bannerAd.load();
            }
        }

        if (MyApplication.isGooglePro() || MyApplication.isThirdMarketPro() || MyApplication.isHuawei()) {
            // With the ad container gone, the location row gets a bottom margin instead.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.location_bottmo_margin);
            locationLayout.setLayoutParams(params);

            adContainer.setVisibility(View.GONE);
            // The award animation started in initViews is cleared before the button is hidden.
            surpriseFab.clearAnimation();
            surpriseFab.setVisibility(View.GONE);
        }

        if (MyApplication.isGooglePro() || MyApplication.isThirdMarketPro()) {
            surpriseFab.clearAnimation();
            surpriseFab.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back opens the exit dialog; returning true stops the default
        // finish. Repeats from a held key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ExitDialogFragment newFragment = new ExitDialogFragment();
            newFragment.show(getFragmentManager(), "BottomExitDialogFragment");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setupPager() {
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so from page 0 pages 1 and 2 keep
        // their views.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setVisibility(View.VISIBLE);
        surpriseFab.setVisibility(View.VISIBLE);
        updateLocationText();
        SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
        // A confirmed location loads weather at once; otherwise a fix is requested first, through
        // the runtime permission check on Android M and later.
        if (setPrefs.getBoolean(PrefKeys.locationChangeKey, false)) {
            loadWeather();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                requestLocation();
            }
        }
    }

    // Uses cached weather data if present, otherwise fetches it for the saved location
    private void loadWeather() {
        // Whenever a cache file named weather exists it is used and no network request is made;
        // only without a cache is a fetch started.
        String cacheData = CacheFileUtils.readCache(getApplicationContext(), "weather");
        if (cacheData != null) {
            // Replaces the shared Temp with the parsed cache, then refreshes the label and every
            // page on the main thread.
            MyApplication.setTemp(new Gson().fromJson(cacheData, Temp.class));
            CommonUtils.showToast(getApplicationContext(), CommonUtils.getStringById(R.string.toast_try_again_without_data));
            refreshLayout.setRefreshing(false);
            updateLocationText();
            pagerAdapter.refreshAll();
        } else {
            SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
            fetchWeather(setPrefs.getFloat(PrefKeys.locationLatKey, 40.71f), setPrefs.getFloat(PrefKeys.locationLogKey, -74.01f));
        }
    }


    private void initViews() {

        // Added before the tabs are built because addTab below takes each tab's fragment class
        // from this list.
        fragments.add(new TemperatureFragment());
        fragments.add(new HumidityFragment());
        fragments.add(new PressureFragment());
        fragments.add(new MoreFragment());


        tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // setup must run before any addTab call on a FragmentTabHost.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        titles = getResources().getStringArray(R.array.titles);
        // The loop bound must not exceed the sizes of fragments, titles or tabIcons, or indexing
        // fails.
        for (int i = 0; i < FragmentHolder.fragmentCount; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(titles[i])
                    .setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, fragments.get(i).getClass(), null);
            // Child i exists only after its tab has been added, so the background is set inside
            // the loop.
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        locationProgress = (ProgressBar) findViewById(R.id.pb_location);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        locationText = (TextView) findViewById(R.id.tv_location);

        surpriseFab = (FloatingActionButton) findViewById(R.id.fab_surprise);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.award);
        surpriseFab.startAnimation(anim);
        surpriseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a screen view before opening LuckyRollerAct.
                AnalyticsTracker.getInstance().sendScreenView("\u62bd\u5956\u754c\u9762");
                startActivity(new Intent(MainActivity.this, LuckyRollerAct.class));
            }
        });

        locationLayout = (LinearLayout) findViewById(R.id.fl_location);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!locating) {
                    // When GPS is off, isGpsEnabled shows its settings dialog and returns false,
                    // so no fix is requested.
                    if (isGpsEnabled())
                        requestLocation();
                }

            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srfl_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh takes the same cache-first path as startup.
                loadWeather();
            }
        });
    }

    /**
     * Checks only the GPS provider; when it is off it also shows a dialog whose button opens
     * location settings with request code 0, which onActivityResult handles.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
        dialog.setTitle(CommonUtils.getStringById(R.string.dialog_tip_open_gps));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmButtonText(CommonUtils.getStringById(R.string.goto_now), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(myIntent, 0);
            }
        });
        dialog.show();
        return false;
    }

    private void requestLocation() {
        locating = true;
        // Swaps the location icon for a spinner until message 113 or 114, or onResume, restores
        // it.
        locationIcon.setVisibility(View.GONE);
        locationProgress.setVisibility(View.VISIBLE);
        locationText.setText(R.string.tips_location);

        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        String provider;
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly true picks the best enabled provider.
        provider = locationManager.getBestProvider(criteria, true);
        // A last known fix is used right away; only without one does the code wait for updates.
        Location location = locationManager.getLastKnownLocation(provider);
        SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
        if (location == null) {
            // The same listener is registered on the best provider, at most every 20000 ms, and on
            // the network provider with no limits; the first fix removes both, since removeUpdates
            // drops the listener from every provider.
            locationManager.requestLocationUpdates(provider, 20000, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            // Marks the location as not confirmed so the listener treats the coming fix as new and
            // starts a fetch.
            setPrefs.edit().putBoolean(PrefKeys.locationChangeKey, false).apply();
            locating = true;
        } else {
            // Stored as floats, the same type fetchWeather and the retry path read back.
            setPrefs.edit().putFloat(PrefKeys.locationLatKey, (float) location.getLatitude()).apply();
            setPrefs.edit().putFloat(PrefKeys.locationLogKey, (float) location.getLongitude()).apply();
            setPrefs.edit().putBoolean(PrefKeys.locationChangeKey, true).apply();
            locationText.setText(R.string.toast_get_location_success);
            CommonUtils.showToast(this, CommonUtils.getStringById(R.string.toast_get_location_success));
            // Message 113 hides the spinner and shows the location icon again.
            uiHandler.sendEmptyMessage(113);
            // Cleared before fetchWeather, which would otherwise only stop the refresh spinner.
            locating = false;
            fetchWeather((float) location.getLatitude(), (float) location.getLongitude());
        }
    }

    /**
     * Three outcomes: while locating it only stops the spinner; without a network it shows a
     * dialog; otherwise, unless a request is already running, it starts one.
     */
    private void fetchWeather(float latitude, float longitude) {
        if (locating) {
            refreshLayout.setRefreshing(false);
        } else if (!requestInProgress) {
            if (!CommonUtils.isNetworkConnected(this)) {
                final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
                dialog.setTitle(CommonUtils.getStringById(R.string.dialog_title_net_error));
                dialog.setConfirmButtonText(
                        CommonUtils.getStringById(R.string.dialog_exit_without_network), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(myIntent);
                                // Confirming opens system settings and closes this screen.
                                finish();
                            }
                        }
                );
                dialog.setCancelable(false);
                dialog.show();
                requestInProgress = false;
            } else {
                requestInProgress = true;
                refreshLayout.setRefreshing(true);
                // The base URL can be replaced with the weather.url system property; latitude 51.5
                // and longitude -0.12 append "lat=51.5&lon=-0.12&APPID=" and a key.
                weatherUrl = System.getProperty("weather.url", "https://api.openweathermap.org/data/2.5/weather?") + "lat=" + latitude + "&lon=" + longitude
                        + "&APPID=" + CommonUtils.randomApiKey();
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them on the serial default.
                new WeatherLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (0): {
                // Request code 0 comes back from the location settings screen opened by
                // isGpsEnabled. GPS is checked again, so with it still off the dialog shows again.
                if (isGpsEnabled())
                    requestLocation();
            }
            break;
        }
    }

    /**
     * Builds one tab indicator from the icon and title at the same position.
     */
    private View createTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.title);

        imageView.setImageResource(tabIcons[position]);
        textView.setText(titles[position]);

        return view;
    }

    private void setupListeners() {
        // Tab and pager drive each other: a tab change moves the pager, and the resulting
        // onPageSelected sets the tab it is already on, which neither widget reports again, so the
        // loop ends there.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                viewPager.setCurrentItem(tabHost.getCurrentTab());
                // Tab 3 is the more page, which has no weather to refresh and no location row.
                if (tabHost.getCurrentTab() != 3) {
                    refreshLayout.setEnabled(true);
                    locationLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setEnabled(false);
                    locationLayout.setVisibility(View.GONE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
                // Enabled for every page first; case 3 turns both off again.
                refreshLayout.setEnabled(true);
                locationLayout.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        AnalyticsTracker.getInstance().sendScreenView("\u6e29\u5ea6\u754c\u9762");
                        break;
                    case 1:
                        AnalyticsTracker.getInstance().sendScreenView("\u6e7f\u5ea6\u754c\u9762");
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().sendScreenView("\u6c14\u538b\u754c\u9762");
                        break;
                    case 3:
                        AnalyticsTracker.getInstance().sendScreenView("\u66f4\u591a\u754c\u9762");
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                        locationLayout.setVisibility(View.GONE);
                        LogHelper.debug("onPageSelected refreshAd");
                        // Relies on page 3 being the MoreFragment added in initViews; the cast
                        // fails if the order changes.
                        MoreFragment moreFragment = (MoreFragment) pagerAdapter.getItem(3);
                        moreFragment.loadAd();
                        break;
                }
                // Show an interstitial after several page switches
                if (MyApplication.counter > 2) {
                    if (position != 1) {
                        AdController.getInstance().showInterstitial(MainActivity.this);
                        MyApplication.counter = 0;
                    }
                } else {
                    MyApplication.counter++;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if ("com.lordavia.thermometerhygrometer.pro".equals("com.lordavia.thermometerhygrometer.pro")) {
            // The ad menu item is cleared, hidden and disabled before the menu is shown.
            menu.findItem(R.id.action_ad).setIcon(null);
            menu.findItem(R.id.action_ad).setVisible(false);
            menu.findItem(R.id.action_ad).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The ad item shows an interstitial and consumes the click.
        if (item.getItemId() == R.id.action_ad) {

            AdController.getInstance().showInterstitial(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused alongside the activity and resumed in onResume.
        if (bannerAd != null)
            bannerAd.pause();
        // Drops every pending message; a pending native ad reload is noted and onResume schedules
        // it again.
        nativeAdReloadPending = uiHandler.hasMessages(120);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences defaultPreferences = getSharedPreferences(PrefKeys.defaultPrefsName, MODE_PRIVATE);
        // KEY_NO_AD_EXPIRE holds an epoch time in milliseconds, -1 when unset; ads stay hidden
        // while the current time is before it.
        long disableAdTimeStamp = defaultPreferences.getLong("KEY_NO_AD_EXPIRE", -1);
        if (!MyApplication.isNeitherFreeNorPro()) {
            if (MyApplication.isGooglePro() || (disableAdTimeStamp != -1 && System.currentTimeMillis() < disableAdTimeStamp)) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
        // Resets the location row to its idle icon on every resume, even if a fix is still
        // awaited.
        locationIcon.setVisibility(View.VISIBLE);
        locationProgress.setVisibility(View.GONE);
        if (nativeAdReloadPending)
            uiHandler.sendEmptyMessageDelayed(120, 120000);
        if (bannerAd != null)
            bannerAd.resume();
    }

    @Override
    protected void onDestroy() {
        try {
            // A failure in the superclass is logged so the banner and location cleanup below still
            // run.
            super.onDestroy();
        } catch (Exception e) {
            LogHelper.error("MainActivity onDestroy().", e);
        }
        if (bannerAd != null)
            bannerAd.destroy();
        if (locationManager != null) {
            // Unregisters the listener so no pending fix reaches a destroyed activity.
            locationManager.removeUpdates(locationListener);
        }

    }

    // Shows the native ad and schedules a reload in two minutes
    private void showNativeAd() {
        // When no view comes back, no reload is queued and the two-minute reload cycle stops;
        // otherwise message 120 calls this method again, which queues the next reload.
        View view = AdViewService.getInstance().createAdView(AdViewService.rewardParam, new com.lordavia.core.service.IAdViewService.AdViewListener() {
        });
        if (view != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(view);
            uiHandler.sendEmptyMessageDelayed(120, 120000);
        }
    }

    /**
     * Asks only for fine location, with request code 1024; when it is already granted it goes
     * straight to the GPS check and a fix.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() == 0) {
            if (isGpsEnabled())
                requestLocation();
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * Shared by requestLocation, which registers it, and onDestroy, which unregisters it.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Unregistered first, so only the first fix from any provider is handled.
            locationManager.removeUpdates(locationListener);
            if (location != null) {
                SharedPreferences setPrefs = getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
                setPrefs.edit().putFloat(PrefKeys.locationLatKey, (float) location.getLatitude()).apply();
                setPrefs.edit().putFloat(PrefKeys.locationLogKey, (float) location.getLongitude()).apply();
                locationText.setText(R.string.toast_get_location_success);
                CommonUtils.showToast(MainActivity.this, CommonUtils.getStringById(R.string.toast_get_location_success));
                locating = false;
                // A fetch starts only when the location was not yet confirmed; otherwise only the
                // saved coordinates change.
                if (!setPrefs.getBoolean(PrefKeys.locationChangeKey, false)) {
                    setPrefs.edit().putBoolean(PrefKeys.locationChangeKey, true).apply();
                    uiHandler.sendEmptyMessage(113);
                    fetchWeather((float) location.getLatitude(), (float) location.getLongitude());
                }
            } else {
                // A null fix clears locating and lets message 114 restore the row and maybe show
                // the failure dialog.
                locating = false;
                uiHandler.sendEmptyMessage(114);
            }

            LogHelper.debug("onLocationChanged");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogHelper.debug("onProviderDisabled");

        }

        @Override
        public void onProviderEnabled(String provider) {
            LogHelper.debug("onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogHelper.debug("onProviderEnabled");

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty arrays; it is ignored, since its real result follows.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            if (isGpsEnabled()) {
                requestLocation();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns false on the first denied entry; an empty array would count as granted, but the
     * caller returns before that case.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Fetches current weather for weatherUrl on a pool thread and reports back on the main thread
     * through onPostExecute.
     */
    class WeatherLoadTask extends AsyncTask<String, Void, String> {

        protected String fetchWeatherData(String... params) {
            String response = null;
            try {
                URL url = new URL(weatherUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read each time out after 1500 ms; a timeout lands in the catch and
                // leaves response null.
                conn.setConnectTimeout(1500);
                conn.setReadTimeout(1500);
                conn.setDoInput(true);
                conn.connect();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    response = CacheFileUtils.readStream(in);
                    // On HTTP 200 the body replaces the shared Temp from this background thread,
                    // and the pages read it only after message 116. The body is also cached under
                    // weather, the name loadWeather reads.
                    MyApplication.setTemp(new Gson().fromJson(response, Temp.class));
                    CacheFileUtils.writeCache(getApplicationContext(), response, "weather");
                } else {
                    CommonUtils.showToast(MainActivity.this, CommonUtils.getStringById(R.string.toast_net_try_again));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchWeatherData(params);
        }

        @Override
        protected void onPostExecute(String response) {
            onWeatherFetched(response);
        }

        /**
         * A null response queues 112 for the retry dialog, anything else queues 116 to refresh the
         * label and pages. The in-progress flag is cleared here on the main thread.
         */
        protected void onWeatherFetched(String response) {
            if (response == null) {
                uiHandler.sendEmptyMessage(112);
            } else {
                uiHandler.sendEmptyMessage(116);
            }
            requestInProgress = false;
            refreshLayout.setRefreshing(false);
            super.onPostExecute(response);
        }
    }

    // 112: fetch failed, 113: location found, 114: location failed, 116: weather loaded, 120: reload native ad
    private static class MainHandler extends Handler {
        /**
         * A weak reference lets a delayed reload message outlive a finished activity without
         * keeping it in memory.
         */
        WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or marked destroyed are dropped.
            if (activity == null || activity.destroyed) {
                return;
            }
            switch (msg.what) {
                case 112:
                    activity.showRetryDialog();
                    break;
                case 113:
                    // Location found: restores the icon and shows the success text.
                    activity.locationIcon.setVisibility(View.VISIBLE);
                    activity.locationProgress.setVisibility(View.GONE);
                    activity.locationText.setText(R.string.toast_get_location_success);

                    break;
                case 114:
                    activity.locationIcon.setVisibility(View.VISIBLE);
                    activity.locationProgress.setVisibility(View.GONE);
                    // Location failed: the dialog appears only when no confirmed location is
                    // saved, so an earlier location stays in use silently.
                    activity.locating = false;
                    SharedPreferences setPrefs = activity.getSharedPreferences(PrefKeys.appSettingName, MODE_PRIVATE);
                    if (!setPrefs.getBoolean(PrefKeys.locationChangeKey, false)) {
                        activity.locationText.setText(R.string.tips_location_fault);

                        final ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setTitle(CommonUtils.getStringById(R.string.dialog_location_fail));

                        dialog.setConfirmButtonText(
                                CommonUtils.getStringById(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                case 116:
                    // Weather loaded: the label and every page read the new shared Temp.
                    activity.updateLocationText();
                    activity.pagerAdapter.refreshAll();
                    break;
                case 120:
                    // showNativeAd queues the next 120, so the reload repeats every two minutes
                    // while an ad view is returned.
                    activity.showNativeAd();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
