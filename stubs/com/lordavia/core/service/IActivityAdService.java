/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.app.Activity;

public interface IActivityAdService extends IFullScreenAdService {
    void release(Activity activity);

    void showAd(Activity activity);

    void showInterstitial(Activity activity);

    void loadAd(Activity activity, AdListener listener);

    void loadInterstitial(Activity activity);
}
