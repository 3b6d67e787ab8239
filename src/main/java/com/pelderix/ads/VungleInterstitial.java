/*
 * Loads and plays one Vungle interstitial and reports each outcome to the handler held by
 * AdProvider. load checks VungleInitializer.initSuccess before asking Vungle to load, and show
 * plays only when Vungle says the ad can play. Outcomes are told apart by code: "2015" no init,
 * "2001" load error, "2007" not ready, "2005" play error.
 */
package com.pelderix.ads;

import android.content.Context;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Vungle interstitial for one placement. Vungle must have been started by VungleInitializer.
 */
public class VungleInterstitial extends AdProvider {
    private String placementId;

    public VungleInterstitial(AdConfig config, String placementId, InterstitialAdAdapter handler) {
        super(handler);
        this.placementId = placementId;
    }

    @Override
    public String getSlotName() {
        return "4";
    }

    @Override
    public void load(Context ctx) {
        // Cleared before each load, so this load's onAdLoad is reported unless it times out.
        timedOut.set(false);
        // A failed or missing init is reported as code "2015" and no load is tried.
        if (!VungleInitializer.initSuccess) {
            handler.onAdFail(this, "2015");
            Logger.log("Vungle was not init");
            return;
        }
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                // A load finishing after timedOut became true is dropped without any report.
                if (!timedOut.get()) {
                    handler.onNewAd(VungleInterstitial.this);
                }
            }

            @Override
            public void onError(String id, Throwable throwable) {
                Logger.log("Vungle interstitial failed :" + throwable.getMessage());
                // Load errors are not filtered by timedOut, so a late error still reaches the
                // handler.
                handler.onAdFail(VungleInterstitial.this, "2001");
            }
        });
    }

    @Override
    public void show(Context ctx) {
        if (!isReady()) {
            handler.onAdFail(this, "2007");
            return;
        }
        Vungle.playAd(placementId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                // The click is reported before the close.
                if (isCTAClicked) {
                    handler.onAdClicked(VungleInterstitial.this);
                }
                // Close is reported for every end, whether or not the ad was watched to
                // completion.
                handler.notifyClose();
            }

            @Override
            public void onError(String id, Throwable throwable) {
                handler.onAdFail(VungleInterstitial.this, "2005");
            }
        });
    }

    @Override
    public boolean isReady() {
        // Readiness comes straight from the SDK, not from any state kept here.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void reset() {
    }
}
