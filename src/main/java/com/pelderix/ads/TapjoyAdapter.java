/*
 * Connects one rewarded Tapjoy placement to a VideoAdManager. load fetches the placement and
 * requests content, Tapjoy's callbacks report ready, failure, click and finish to the manager, and
 * show plays the content once it is ready. onVideoComplete sets the rewarded flag and
 * onContentDismiss reads it, so the reward is known only after the video ends. Every report
 * carries the activity from the latest load or show.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

/**
 * Adapter for one rewarded Tapjoy placement. Each load requests the placement's content anew;
 * the reward is earned when its video completes and reported when the content is dismissed.
 * TapjoyInitializer must have connected the SDK.
 */
public class TapjoyAdapter extends AdAdapter implements TJPlacementListener, TJPlacementVideoListener {
    AdConfig config;
    String placementName;
    VideoAdManager manager;
    /**
     * Set by load and show and passed with every manager report and impression. It is null until
     * the first load with an activity.
     */
    private Activity activity;
    /**
     * Replaced on each load. isReady treats it as not ready while it is still null.
     */
    private TJPlacement placement;
    boolean rewarded = false;

    public TapjoyAdapter(AdConfig config, String placementName, VideoAdManager manager) {
        this.config = config;
        this.placementName = placementName;
        this.manager = manager;
    }

    @Override
    public void load(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        this.activity = activity;
        // getPlacement makes this adapter the placement's listener, and the video listener is
        // attached before the request is made.
        placement = Tapjoy.getPlacement(placementName, this);
        placement.setVideoListener(this);
        placement.requestContent();
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Readiness is checked first, so showContent runs only on ready content. A failed show is
        // only logged, and the manager is not told.
        if (isReady(config.getIdStr())) {
            this.activity = activity;
            placement.showContent();
        } else {
            Logger.log("Tapjoy show but not ready");
        }
    }

    @Override
    public boolean isReady(String id) {
        // The argument is ignored: readiness is that of the content of the latest load.
        return placement != null && placement.isContentReady();
    }

    @Override
    public void destroy(Context context) {
        Danmaku.hide();
    }

    @Override
    public String getSlotName() {
        // Tapjoy's network id, also sent with the impression and the overlay.
        return "10";
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onRequestSuccess");
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Logger.log("Tapjoy-onRequestFailure");
        if (manager != null) {
            // The manager gets failure code 2001 together with the placement name.
            manager.reportUnitFail(activity, this, "2001", placementName);
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onContentReady");
        if (manager != null) {
            manager.onUnitReady(activity, this, placementName);
        }
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onContentShow");
        // Tapjoy does not name the advertised package, so the impression and the overlay get "".
        AdReporter.reportAdEvent(activity, new JSONObject(), "/at/impr", "", getSlotName(), config.getIdStr());
        if (config.isAdMuting()) {
            Danmaku.show(activity, config.getIdStr(), getSlotName(), "");
        }
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onContentDismiss");
        if (manager != null) {
            // The flag is read here, so a dismiss that was not preceded by onVideoComplete reports
            // no reward.
            manager.reportFinish(activity, placementName, rewarded);
        }
        Danmaku.hide();
        // Cleared after reportFinish so the flag reaches the manager and then resets for the next ad.
        rewarded = false;
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onClick");
        if (manager != null) {
            manager.reportUnitClick(activity, this, placementName);
        }
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Logger.log("Tapjoy-onVideoStart");
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String message) {
        Logger.log("Tapjoy-onVideoError " + message);
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        // Only a video played to the end sets the flag. onContentDismiss clears it afterwards.
        rewarded = true;
    }
}
