/*
 * Reports whether the default-market interstitial from the shared ad factory is ready to show;
 * AdController uses this to choose between an interstitial and a plain ad.
 */
package com.lordavia.thermometerhygrometer.c;

import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.IInterstitialAdService;

public class InterstitialAdService implements IInterstitialAdService {
    private static InterstitialAdService instance;
    private IInterstitialAdService delegate;

    private InterstitialAdService(){
        delegate = com.lordavia.ads.factory.AdServiceFactory.getInstance().getInterstitialAdService(IAdServiceFactory.AdMarket.Default);
    }

    public static final synchronized InterstitialAdService getInstance(){
        if (instance == null) {
            instance = new InterstitialAdService();
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // With no delegate it reports not ready, so callers fall back rather than fail.
        if(delegate != null){
            return delegate.isReady();
        }
        return false;
    }
}
