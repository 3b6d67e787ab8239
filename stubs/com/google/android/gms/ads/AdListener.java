// Stand-in for the Google Mobile Ads SDK: the ad events a banner, interstitial or native ad reports.
package com.google.android.gms.ads;

/**
 * Receives an ad's events. Every method does nothing here, so subclasses override only the events
 * they need and may call super.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** A click took the user out of the app. */
    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
