/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 * The SDK needs no set-up here, so init keeps nothing.
 */
package com.lordavia.common.sdk;

import android.content.Context;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
