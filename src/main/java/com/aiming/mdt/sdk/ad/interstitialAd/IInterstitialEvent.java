/*
 * Contract for an interstitial placement; isReady tells whether a load has produced an ad that
 * show can display.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;

/**
 * An interstitial placement: loads one of its ads, then shows it full screen.
 */
public interface IInterstitialEvent {
    void load(Context context);

    void show(Context context);

    boolean isReady();

    void destroy();
}
