/*
 * Shows a splash ad through the default-market delegate from the shared ad factory, with no
 * remove-ad or expiry check.
 */
package com.lordavia.thermometerhygrometer.c;

import android.view.ViewGroup;

import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.ISplashAdService;

public class SplashAdService implements ISplashAdService {
    private static SplashAdService instance;
    private ISplashAdService delegate;

    private SplashAdService() {
        delegate = com.lordavia.ads.factory.AdServiceFactory.getInstance().getSplashAdService(IAdServiceFactory.AdMarket.Default);
    }

    public static synchronized final SplashAdService getInstance() {
        if (instance == null) {
            instance = new SplashAdService();
        }
        return instance;
    }

    @Override
    public void showSplashAd(ViewGroup parent, ISplashAdService.SplashAdListener listener) {
        // Without a delegate the listener still gets onAdFailed, so a caller waiting on the
        // callback still hears back; a null listener is skipped.
        if (delegate == null) {
            if(listener != null){
                listener.onAdFailed("no splash ad service");
            }
            return;
        }
        delegate.showSplashAd(parent, listener);
    }
}
