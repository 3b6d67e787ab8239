/*
 * Loads and shows one Tapjoy placement as an interstitial and passes its results to the
 * InterstitialAdAdapter. Ready content becomes onNewAd unless the load has timed out. A failed
 * request becomes onAdFail with 2001, and a show before content is ready becomes onAdFail with
 * 2007. Dismiss and click become notifyClose and onAdClicked. The config argument is not stored.
 */
package com.pelderix.ads;

import android.content.Context;

import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Tapjoy interstitial for one placement. Tapjoy must have been connected by TapjoyInitializer.
 */
public class TapjoyInterstitial extends AdProvider implements TJPlacementListener {
    private String placementName;
    private TJPlacement placement;

    public TapjoyInterstitial(AdConfig config, String placementName, InterstitialAdAdapter handler) {
        super(handler);
        this.placementName = placementName;
    }

    @Override
    public String getSlotName() {
        return "10";
    }

    @Override
    public void load(Context ctx) {
        // Cleared before each load, so this load's onContentReady is reported unless it times out.
        timedOut.set(false);
        placement = Tapjoy.getPlacement(placementName, this);
        // Each load fetches the placement again with this object as its listener, so the callbacks
        // below refer to the latest request.
        placement.requestContent();
    }

    @Override
    public void show(Context ctx) {
        if (isReady()) {
            placement.showContent();
        } else {
            // A show before content is ready fails with code 2007, which differs from the 2001 of
            // a failed request.
            handler.onAdFail(this, "2007");
        }
    }

    @Override
    public boolean isReady() {
        return placement != null && placement.isContentReady();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Logger.log("Tapjoy interstitial failed :" + tjError.message);
        handler.onAdFail(this, "2001");
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // timedOut comes from AdProvider. A ready event that arrives after it was set is not
        // passed to the handler.
        if (!timedOut.get()) {
            handler.onNewAd(this);
        }
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        handler.notifyClose();
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        handler.onAdClicked(this);
    }
}
