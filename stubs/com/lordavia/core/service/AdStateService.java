/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

import android.app.Activity;

public interface AdStateService {
    void addListener(Activity activity, AdStateListener listener);

    void removeListener(Activity activity, AdStateListener listener);

    interface AdStateListener {
    }
}
