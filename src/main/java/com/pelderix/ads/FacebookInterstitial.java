/*
 * Wraps a Facebook InterstitialAd as an AdProvider with slot name "2". Load results and clicks
 * reach the handler through the FacebookAdListener attached here. load resets the shared timedOut
 * flag and starts the SDK load on the UI thread, and show plays the ad only once isReady holds.
 * Failures reach the handler as string codes.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitial extends AdProvider {
    private InterstitialAd interstitialAd;

    public FacebookInterstitial(Context context, AdConfig cfg, String fbPlacement, InterstitialAdAdapter handler) {
        super(handler);
        // The SDK ad gets the application context, while the caller's context goes to the listener
        // for click reporting.
        this.interstitialAd = new InterstitialAd(context.getApplicationContext(), fbPlacement);
        // Set a listener to get notified on changes or when the user interact with the ad.
        this.interstitialAd.setAdListener(new FacebookAdListener(this, context, fbPlacement, cfg));
    }

    @Override
    public String getSlotName() {
        return "2";
    }

    @Override
    public void load(Context context) {
        // Cleared before every load, so the listener's timeout check starts from false for this
        // request.
        this.timedOut.set(false);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports "2014" instead of loading when no SDK ad object exists.
                if (interstitialAd == null) {
                    handler.onAdFail(FacebookInterstitial.this, "2014");
                } else {
                    Logger.log("FacebookInterstitial start load");
                    interstitialAd.loadAd();
                }
            }
        });
    }

    @Override
    public void show(Context context) {
        // If the ad is not ready, this reports "2007"; if show() throws, it reports "2005".
        if (isReady()) {
            try {
                interstitialAd.show();
            } catch (Throwable e) {
                this.handler.onAdFail(this, "2005");
            }
        } else {
            this.handler.onAdFail(this, "2007");
        }
    }

    @Override
    public boolean isReady() {
        // Both conditions must hold: an ad object exists and the SDK reports it loaded.
        return this.interstitialAd != null && this.interstitialAd.isAdLoaded();
    }

    @Override
    public void reset() {
        // Destroys the SDK ad only when one exists.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }
}
