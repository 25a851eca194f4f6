/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

public interface IGlobalAdService extends IFullScreenAdService {
    void showAd();

    void showInterstitial();

    void loadAd(AdListener listener);

    void loadInterstitial(AdListener listener);
}
