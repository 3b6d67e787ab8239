/*
 * Adapts a MoPubInterstitial to AdProvider. The constructor registers this object as MoPub's
 * listener, and load posts MoPub's load to the UI thread. MoPub's callbacks map onto the handler:
 * loaded to onNewAd, failed to onAdFail with 2001, clicked to onAdClicked, dismissed to
 * notifyClose. There is no local loaded flag, because readiness is read from MoPub every time.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial for one ad unit; MoPub needs the Activity it is built with.
 */
public class MoPubInterstitialProvider extends AdProvider implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialProvider(Activity activity, AdConfig config, String adUnitId, InterstitialAdAdapter handler) {
        super(handler);
        interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(this);
    }

    @Override
    public String getSlotName() {
        return "8";
    }

    @Override
    public void load(Context ctx) {
        // Cleared before each load, so this load's onInterstitialLoaded is reported unless it
        // times out.
        timedOut.set(false);
        // The load is posted to the UI thread, where MoPub expects it.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log("MoPubInterstitial start load");
                interstitial.load();
            }
        });
    }

    @Override
    public void show(Context ctx) {
        // A show before MoPub has an ad fails with 2007 and does not call MoPub.
        if (isReady()) {
            interstitial.show();
        } else {
            handler.onAdFail(this, "2007");
        }
    }

    @Override
    public boolean isReady() {
        return interstitial.isReady();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        // A load that finishes after the timeout is not reported, though MoPub still holds the ad.
        if (!timedOut.get()) {
            handler.onNewAd(this);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
        Logger.log("MoPub interstitial failed :" + errorCode);
        // Failures are reported even after a timeout, unlike successful loads.
        handler.onAdFail(this, "2001");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        handler.onAdClicked(this);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        handler.notifyClose();
    }
}
