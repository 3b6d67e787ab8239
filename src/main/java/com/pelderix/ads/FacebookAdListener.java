/*
 * Receives Facebook Audience Network ad callbacks for either one FacebookInterstitial or one
 * FacebookBanner, the mode fixed by which constructor built it. Each callback first tests the
 * interstitial field to choose its branch. Interstitial events go to the owner's handler, and
 * banner events go to banner.listener. Clicks in either mode are also reported to
 * NetworkEventReporter, and a loaded banner with a container also makes two PlacementLoader.callLr
 * reports.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Forwards ad events to the owning interstitial's handler, and keeps the context, config and
 * placement for click reporting. Built for a banner instead, it forwards the Facebook banner
 * callbacks to the owning banner's listener, reading banner.listener at each callback.
 */
class FacebookAdListener implements InterstitialAdListener {
    /**
     * Set only by the interstitial constructor; non-null here is what selects the interstitial
     * branch in every callback.
     */
    FacebookInterstitial interstitial;
    Context context;
    AdConfig config;
    String fbPlacement;
    /**
     * Banner-mode fields, set only by the second constructor, which leaves the interstitial-mode
     * fields null.
     */
    FacebookBanner banner;
    ViewGroup container;
    String placementId;
    AdConfig adInfo;

    FacebookAdListener(FacebookInterstitial interstitial, Context context, String fbPlacement, AdConfig adConfig) {
        this.interstitial = interstitial;
        this.context = context;
        this.fbPlacement = fbPlacement;
        this.config = adConfig;
    }

    FacebookAdListener(FacebookBanner banner, ViewGroup container, String placementId, AdConfig adInfo) {
        this.banner = banner;
        this.container = container;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Returns early, so interstitial mode never reaches the banner reporting below.
        if (interstitial != null) {
            // Notifies only while the owner's timed-out flag is false; load resets it before each
            // load.
            if (!this.interstitial.timedOut.get()) {
                this.interstitial.handler.onNewAd(this.interstitial);
            }
            return;
        }
        if (banner.listener != null) {
            banner.listener.onADReady();
        }

        // Makes two reports with different code pairs, using the container's context and the
        // banner's requestInfo; this is skipped when no container was given.
        if (container != null) {
            PlacementLoader.getInstance().callLr(container.getContext(), banner.requestInfo, "0", "4");
            PlacementLoader.getInstance().callLr(container.getContext(), banner.requestInfo, "2", "2");
        }
    }

    @Override
    public void onError(Ad ad, AdError adErr) {
        if (interstitial != null) {
            Logger.log("Facebook adError:" + adErr.getErrorMessage());
            // The SDK's error text is only logged; the owner always gets the fixed code "2001",
            // whatever the error.
            this.interstitial.handler.onAdFail(this.interstitial, "2001");
            return;
        }
        if (banner.listener != null) {
            banner.listener.onADFail("2001");
        }
        Logger.log("facebook failed :" + adErr.getErrorMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (interstitial != null) {
            this.interstitial.handler.onAdClicked(this.interstitial);
            // Reports the click only for an InterstitialAd; it passes 2 where the banner path
            // passes 0.
            if (ad instanceof InterstitialAd) {
                NetworkEventReporter.getInstance().reportClick(this.context, "2", this.fbPlacement,
                        ClickHandler.isAllowed(this.config, 2), 2, ad);
            }
            return;
        }
        if (banner.listener != null) {
            banner.listener.onADClick();
        }
        // The banner click is reported whether or not a listener is set.
        NetworkEventReporter.getInstance().reportClick(container.getContext(), "2",
                placementId,
                ClickHandler.isAllowed(adInfo, 2),
                0,
                ad);
    }

    /**
     * Display and impression events are not forwarded to either owner.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissal reaches the listener's onADClose through notifyClose.
        this.interstitial.handler.notifyClose();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
