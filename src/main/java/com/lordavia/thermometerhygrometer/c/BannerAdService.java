/*
 * Creates banner ads through the default-market delegate from the shared ad factory, returning
 * null instead when ads are switched off by purchase or by a no-ad period.
 */
package com.lordavia.thermometerhygrometer.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.core.service.BannerAd;
import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;

public class BannerAdService implements IBannerAdService {
    private static BannerAdService instance;
    private IBannerAdService delegate;

    private BannerAdService() {
        delegate = com.lordavia.ads.factory.AdServiceFactory.getInstance().getBannerAdService(IAdServiceFactory.AdMarket.Default);
    }

    public static final synchronized BannerAdService getInstance() {
        if (instance == null) {
            instance = new BannerAdService();
        }
        return instance;
    }

    /**
     * 创建一个广告View,并请求加载广告
     *
     * @param context
     * @param size      广告大小
     * @param bannerId  广告id
     */
    @Override
    public BannerAd createBannerAd(Context context, BannerAdSize size, String bannerId) {
        // Reads the flags through the caller's context, so any context of this app reaches the
        // same default preferences file.
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.defaultPrefsName, 0);
        boolean isRemoveAds = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isRemoveAds) {
            return null;
        }

        long endTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1L);
        // An expiry of -1 means no period was set; otherwise banners resume once the current time
        // reaches the stored milliseconds.
        if (endTime == -1L || System.currentTimeMillis() >= endTime) {
            // A missing delegate also gives null, so callers must handle null.
            return delegate == null ? null : delegate.createBannerAd(context, size, bannerId);
        }
        return null;
    }

}
