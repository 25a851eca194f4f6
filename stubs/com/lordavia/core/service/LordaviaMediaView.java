/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 * The SDK's media view; nothing here creates one.
 */
package com.lordavia.core.service;

public interface LordaviaMediaView {
    void setLordaviaMediaViewListener(LordaviaMediaViewListener listener);

    interface LordaviaMediaViewListener {
    }
}
