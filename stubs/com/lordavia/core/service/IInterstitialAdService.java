/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 */
package com.lordavia.core.service;

public interface IInterstitialAdService {
    boolean isReady();
}
