package com.pelderix.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Forwards ad events to the owning interstitial's handler, and keeps the context, config and
 * placement for click reporting.
 */
class FacebookAdListener implements InterstitialAdListener {
    final FacebookInterstitial outer;
    final Context val$context;
    final AdConfig val$cfg;
    final String val$fbPlacement;

    FacebookAdListener(FacebookInterstitial interstitial, Context context, String str, AdConfig adConfig) {
        this.outer = interstitial;
        this.val$context = context;
        this.val$fbPlacement = str;
        this.val$cfg = adConfig;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Notifies only while the owner's loaded flag is false; load2 resets it before each load.
        if (!this.outer.loaded.get()) {
            this.outer.handler.notifyClick(this.outer);
        }
    }

    @Override
    public void onError(Ad ad, AdError adErr) {
        Logger.log("Facebook adError:" + adErr.getErrorMessage());
        this.outer.handler.notifyError(this.outer, "2001");
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.outer.handler.notifyReady(this.outer);
        // Click reporting runs only for interstitial ads, passing whether ClickHandler allows slot
        // 2 for this config.
        if (ad instanceof InterstitialAd) {
            WebAdLoader.getInstance().onAdClick(this.val$context, "2", this.val$fbPlacement,
                    Boolean.valueOf(ClickHandler.isAllowed(this.val$cfg, 2)), Integer.valueOf(2), ad);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissal asks the handler to fetch ads again.
        this.outer.handler.fetchAds();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
