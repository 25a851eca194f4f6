/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.view.View;

import com.lordavia.core.service.entiy.AdParameter;

public interface IAdViewService {
    View createAdView(AdParameter param, AdViewListener listener);

    interface AdViewListener {
    }
}
