/*
 * Gates full-screen ads behind two saved settings and forwards allowed requests to a delegate from
 * the shared ad factory. A purchased remove-ad flag blocks showing outright, and a stored expiry
 * time in milliseconds blocks it until the clock reaches that time, with -1 meaning no such
 * period. Calls use the delegate's activity-bound form if it implements IActivityAdService and its
 * global form otherwise. onPageSwitch counts switches in preferences and, at showInterval, shows
 * an interstitial when one is ready or a plain ad if not.
 */
package com.lordavia.thermometerhygrometer.c;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lordavia.core.service.AdStateService;
import com.lordavia.core.service.IActivityAdService;
import com.lordavia.core.service.IAdServiceFactory;
import com.lordavia.core.service.IFullScreenAdService;
import com.lordavia.core.service.IGlobalAdService;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.activitys.BaseActivity;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;

public class AdController implements IFullScreenAdService {
    // page switches between two ads; a negative value disables page switch ads
    public static int showInterval = 12;
    /**
     * Shared by every caller through the synchronized getInstance.
     */
    private static AdController instance;
    /**
     * Null when the factory has no service; the show and load methods then do nothing.
     */
    private IFullScreenAdService delegate;
    private SharedPreferences prefs;

    private AdController() {
        prefs = MyApplication.getAppContext().getSharedPreferences(PrefKeys.defaultPrefsName, 0);
        delegate = com.lordavia.ads.factory.AdServiceFactory.getInstance().getFullScreenAdService(IAdServiceFactory.AdMarket.Default);
    }

    public static final synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * Only activity-bound delegates are released; otherwise nothing happens.
     */
    public void release(Activity activity) {
        if (delegate instanceof IActivityAdService) {
            ((IActivityAdService) delegate).release(activity);
        }
    }

    public void addListener(Activity activity, AdStateService.AdStateListener listener) {
        if (delegate instanceof AdStateService) {
            ((AdStateService) delegate).addListener(activity, listener);
        }
    }

    public void removeListener(Activity activity, AdStateService.AdStateListener listener) {
        if (delegate instanceof AdStateService) {
            ((AdStateService) delegate).removeListener(activity, listener);
        }
    }

    public void showAd(Activity activity) {
        boolean isRemoveAds = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isRemoveAds) {
            return;
        }
        long endTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1L);
        // Example: an expiry of 5000 suppresses the ad while the clock reads 4999 and allows it
        // from 5000 on.
        if (endTime == -1L || System.currentTimeMillis() >= endTime) {
            if (delegate != null) {
                if (delegate instanceof IActivityAdService) {
                    ((IActivityAdService) delegate).showAd(activity);
                } else {
                    ((IGlobalAdService) delegate).showAd();
                }
            }
        }
    }

    public void showInterstitial(Activity activity) {
        boolean isRemoveAds = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isRemoveAds) {
            return;
        }
        long endTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1L);
        if (endTime == -1L || System.currentTimeMillis() >= endTime) {
            if (delegate != null) {
                if (delegate instanceof IActivityAdService) {
                    // A null activity silently skips the activity-bound interstitial, while the
                    // global form needs no activity.
                    if (activity != null) {
                        ((IActivityAdService) delegate).showInterstitial(activity);
                    }
                } else {
                    ((IGlobalAdService) delegate).showInterstitial();
                }
            }
        }
    }

    /**
     * Loading is not gated by the purchase flag or the expiry; only showing is.
     */
    public void loadAd(Activity activity, IFullScreenAdService.AdListener iAdListener) {
        if (delegate != null) {
            if (delegate instanceof IActivityAdService) {
                ((IActivityAdService) delegate).loadAd(activity, iAdListener);
            } else {
                ((IGlobalAdService) delegate).loadAd(iAdListener);
            }
        }
    }

    public void loadInterstitial(Activity activity, IFullScreenAdService.AdListener iAdListener) {
        if (delegate != null) {
            if (delegate instanceof IActivityAdService) {
                ((IActivityAdService) delegate).loadInterstitial(activity);
            } else {
                ((IGlobalAdService) delegate).loadInterstitial(iAdListener);
            }
        }
    }

    public void onPageSwitch(BaseActivity activity) {
        if (MyApplication.isNeitherFreeNorPro() || showInterval < 0) return;
        // The counter defaults to 1. With showInterval 12, calls reading 1 to 11 store 2 to 12,
        // and the next call reads 12, shows an ad and stores 1, so the 12th switch and every 12th
        // after it shows one.
        int pageSwitchCount = prefs.getInt(PrefKeys.showPageSwitchAdKey, 1);
        SharedPreferences.Editor editor = prefs.edit();
        if (pageSwitchCount >= showInterval) {
            // The show methods still check the purchase flag and expiry, so the counter resets
            // even if nothing appears.
            if (InterstitialAdService.getInstance().isReady()) {
                showInterstitial(activity);
            } else {
                showAd(activity);
            }

            editor.putInt(PrefKeys.showPageSwitchAdKey, 1);
        } else {
            editor.putInt(PrefKeys.showPageSwitchAdKey, ++pageSwitchCount);
        }
        editor.apply();
    }


}
