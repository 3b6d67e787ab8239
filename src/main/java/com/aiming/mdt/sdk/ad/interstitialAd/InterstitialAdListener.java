/*
 * Interstitial callbacks to the app; for the own interstitial, InteractiveActivity delivers
 * onADClick and onADClose through InterstitialAdRegistry.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

/**
 * The app's callbacks for an interstitial placement.
 */
public interface InterstitialAdListener {
    /** An ad is loaded and show() can display it. */
    void onADReady();

    void onADClick();

    /** Loading or showing failed; error is the SDK's error code, e.g. "2009". */
    void onADFail(String error);

    void onADClose();
}
