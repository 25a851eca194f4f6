/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

public interface IAdServiceFactory {
    enum AdMarket {
        Default, Facebook
    }

    IFullScreenAdService getFullScreenAdService(AdMarket market);

    IAdViewService getAdViewService(AdMarket market);

    IBannerAdService getBannerAdService(AdMarket market);

    IInterstitialAdService getInterstitialAdService(AdMarket market);

    ISplashAdService getSplashAdService(AdMarket market);
}
