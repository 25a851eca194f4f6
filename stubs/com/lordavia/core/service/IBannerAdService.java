/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.content.Context;

public interface IBannerAdService {
    BannerAd createBannerAd(Context context, BannerAdSize size, String bannerId);

    enum BannerAdSize {
        BANNER;

        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
