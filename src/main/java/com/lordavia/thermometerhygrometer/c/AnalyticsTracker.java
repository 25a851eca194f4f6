/*
 * Wraps one Google Analytics tracker shared through a lazily created singleton; init must run
 * before sendEvent or sendScreenView, which use the tracker it builds.
 */
package com.lordavia.thermometerhygrometer.c;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private Tracker mTracker;
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static final synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public final synchronized void init(final Application application, final String trackerId, final String appInstallId, final String appInstallName) {
        // Only the first call builds the tracker; later calls with other ids are ignored.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            mTracker = analytics.newTracker(trackerId);
            mTracker.setAppInstallerId(appInstallId);
            mTracker.setAppName(appInstallName);
        }
    }

    public void sendEvent(final String category, final String action, final String label) {
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action);
        // A null or empty label is left off the hit rather than sent blank.
        if (!TextUtils.isEmpty(label)) {
            eb.setLabel(label);
        }
        mTracker.send(eb.build());
    }

    public void sendScreenView(final String screen) {
        // The screen name stays set on the tracker, so later hits also carry it.
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
