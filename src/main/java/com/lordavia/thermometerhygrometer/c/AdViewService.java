/*
 * Builds ad views for a given parameter, returning null when the remove-ad purchase flag is set or
 * a stored no-ad period is still running, and otherwise routing the request to a Facebook or a
 * default view service taken from the shared ad factory.
 */
package com.lordavia.thermometerhygrometer.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.IAdViewService;
import com.lordavia.core.service.entiy.AdParameter;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;

public class AdViewService implements IAdViewService {
    /**
     * Public static slots that callers fill with the parameters they use; createAdView compares
     * against splashParam by identity.
     */
    public static AdParameter bannerParam;
    public static AdParameter nativeParam;
    public static AdParameter splashParam;
    public static AdParameter interstitialParam;
    public static AdParameter rewardParam;

    private IAdViewService defaultService;
    private IAdViewService facebookService;

    private static AdViewService instance;

    public static final synchronized AdViewService getInstance() {
        if (instance == null) {
            instance = new AdViewService();
        }
        return instance;
    }

    private AdViewService() {
        defaultService = com.lordavia.ads.factory.AdServiceFactory.getInstance().getAdViewService(IAdServiceFactory.AdMarket.Default);
        facebookService = com.lordavia.ads.factory.AdServiceFactory.getInstance().getAdViewService(IAdServiceFactory.AdMarket.Facebook);
    }

    @Override
    public View createAdView(AdParameter param, IAdViewService.AdViewListener listener) {
        if(param == null) return null;
        Context context = MyApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.defaultPrefsName, 0);
        boolean isRemoveAds = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isRemoveAds) {
            return null;
        }

        long endTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1L);
        // the splash parameter is shown even while the no-ad period lasts
        if (splashParam == param || endTime == -1L || System.currentTimeMillis() >= endTime) {
            // Both Facebook types go to the Facebook service; every other type, including an unset
            // one, goes to the default service.
            if (param.getType() == AdParameter.AdType.TYPE_FACEBOOK_ALL ||
                    param.getType() == AdParameter.AdType.TYPE_FACEBOOK_SMALL) {
                return facebookService == null ? null : facebookService.createAdView(param, listener);
            } else {
                return defaultService == null ? null : defaultService.createAdView(param, listener);
            }
        }
        return null;
    }


}
