/*
 * Connects one rewarded Unity Ads placement to a VideoAdManager. load makes this adapter the
 * process-wide listener and reports readiness at once if Unity already has the placement. Later
 * callbacks are filtered by placement id before they reach the manager. Starting an ad hands off
 * to GetupNotifier with a PackageReadyCallback, which reports the impression once the package is
 * known, and finishing reports whether the reward was earned.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Adapter for one rewarded Unity Ads placement. Unity keeps one listener for the whole process,
 * so each load makes this adapter the listener (replacing the interstitial's, as its load replaces
 * this one); callbacks for other placement ids are ignored. UnityAdsInitializer must have run.
 */
public class UnityAdapter extends AdAdapter implements IUnityAdsExtendedListener {
    AdConfig config;
    String placementId;
    VideoAdManager manager;
    /**
     * The activity from the latest load or show, passed with every manager report. It is null
     * before the first load.
     */
    private Activity activity;

    public UnityAdapter(AdConfig config, String placementId, VideoAdManager manager) {
        this.config = config;
        this.placementId = placementId;
        this.manager = manager;
    }

    @Override
    public void load(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        this.activity = activity;
        // Set on every load, so this adapter, not one loaded earlier, receives the callbacks.
        UnityAds.setListener(this);
        // An already-ready placement is reported at once, with the same call Unity makes later.
        if (UnityAds.isReady(placementId)) {
            onUnityAdsReady(placementId);
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // A show before the placement is ready is only logged, and the manager is not told.
        if (isReady(config.getIdStr())) {
            this.activity = activity;
            UnityAds.show(activity, placementId);
        } else {
            Logger.log("Unity show but not ready");
        }
    }

    @Override
    public boolean isReady(String id) {
        // The argument is ignored: readiness is that of this adapter's Unity placement.
        return UnityAds.isReady(placementId);
    }

    @Override
    public void destroy(Context context) {
        // Only the overlay is hidden. The Unity listener set by load stays in place.
        Danmaku.hide();
    }

    @Override
    public String getSlotName() {
        // Unity's network id, the same "3" that PackageReadyCallback reports.
        return "3";
    }

    @Override
    public void onUnityAdsReady(String id) {
        Logger.log("Unity video onUnityAdsReady--placementId=" + id);
        // Readiness of other placements also arrives here because the listener is shared. Only
        // this placement's readiness reaches the manager.
        if (placementId.equals(id) && manager != null) {
            manager.onUnitReady(activity, this, id);
        }
    }

    @Override
    public void onUnityAdsStart(String id) {
        if (placementId.equals(id)) {
            // The impression and the overlay wait for the package name, which PackageReadyCallback
            // receives. The context passed is the activity of the latest load or show.
            GetupNotifier.sendGetupToWebView(id, new PackageReadyCallback(id, activity, config));
        }
    }

    @Override
    public void onUnityAdsFinish(String id, UnityAds.FinishState finishState) {
        Logger.log("Unity video onUnityAdsFinish--placementId=" + id);
        if (!placementId.equals(id)) {
            return;
        }
        // Only a video watched to the end earns the reward; a skipped one still finishes.
        if (manager != null) {
            manager.reportFinish(activity, id, finishState == UnityAds.FinishState.COMPLETED);
        }
        // The overlay is hidden on every finish of this placement, whether the video completed or
        // was skipped.
        Danmaku.hide();
    }

    @Override
    public void onUnityAdsClick(String id) {
        if (placementId.equals(id) && manager != null) {
            manager.reportUnitClick(activity, this, id);
        }
    }

    /**
     * Errors carry no placement id, so every error fails this unit with 2001.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Logger.log("Unity video failed message :" + message);
        if (manager != null) {
            manager.reportUnitFail(activity, this, "2001", placementId);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String id, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
    }
}
