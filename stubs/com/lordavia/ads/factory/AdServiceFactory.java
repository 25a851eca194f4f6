/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 * This factory hands out no ad service (null); the app's classes in c/ already handle that.
 */
package com.lordavia.ads.factory;

import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.IAdViewService;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.IFullScreenAdService;
import com.lordavia.core.service.IInterstitialAdService;
import com.lordavia.core.service.ISplashAdService;

public class AdServiceFactory implements IAdServiceFactory {
    private static final AdServiceFactory instance = new AdServiceFactory();

    public static AdServiceFactory getInstance() {
        return instance;
    }

    @Override
    public IFullScreenAdService getFullScreenAdService(AdMarket market) {
        return null;
    }

    @Override
    public IAdViewService getAdViewService(AdMarket market) {
        return null;
    }

    @Override
    public IBannerAdService getBannerAdService(AdMarket market) {
        return null;
    }

    @Override
    public IInterstitialAdService getInterstitialAdService(AdMarket market) {
        return null;
    }

    @Override
    public ISplashAdService getSplashAdService(AdMarket market) {
        return null;
    }
}
