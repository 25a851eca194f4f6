/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BannerAd extends FrameLayout {
    public BannerAd(Context context) {
        super(context);
    }

    public abstract void load();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
