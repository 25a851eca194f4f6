/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.view.ViewGroup;

public interface ISplashAdService {
    void showSplashAd(ViewGroup parent, SplashAdListener listener);

    interface SplashAdListener {
        void onAdFailed(String errMsg);
    }
}
