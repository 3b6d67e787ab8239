/*
 * Wraps the Vungle SDK for one placement behind AdAdapter and reports results to a VideoAdManager.
 * load needs VungleInitializer.initSuccess, then either loads at once or first starts Vungle.init
 * with the shell app id and loads from its success callback. Both paths share one LoadAdCallback
 * that reports ready or fail and caches the package name. show plays through PlayCallback only
 * when isReady finds a playable ad for the config's type "4" entry, and destroy hides the Danmaku
 * overlay.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Vungle adapter that loads and plays a placement. Type key "4" selects both the app id in the
 * shell settings and this adapter's entry in a placement's config.
 */
public class VungleAdapter extends AdAdapter {

    /**
     * Config whose getIdStr() is the id that show passes to isReady.
     */
    AdConfig placement;

    /**
     * May be null; every report through it is guarded by a null check.
     */
    VideoAdManager listener;

    /**
     * The Vungle placement that init, load and play use.
     */
    private String placementId;

    public VungleAdapter(AdConfig placement, String placementId,
                          boolean isVideoAd, VideoAdManager listener) {
        this.listener = listener;
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public synchronized void load(final Activity activity) {
        if (activity == null) {
            // A null activity is only written to logcat; the listener is not told, so the manager
            // gets neither ready nor fail.
            Log.d("adt_ads", "empty activity");
            return;
        }


        // A failed earlier init is reported as code "2015" and no load is tried.
        if(!VungleInitializer.initSuccess){
            //vungle init fail
            if (listener != null) {
                listener.reportUnitFail(activity, VungleAdapter.this,
                        "2015", this.placementId);
            }
            Logger.log("Vungle was not init");
            return;
        }

        // Shared by both load paths, so a load after a fresh init reports ready and fail the same
        // way as a direct load.
        LoadAdCallback callback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String s) {
                if (listener != null) {
                    listener.onUnitReady(activity, VungleAdapter.this, s);
                }

                // Stores the package name under the loaded id so that PlayCallback can attach it
                // to the impression report and the overlay.
                AdPackageCache.cacheAdPackageName(activity, s);
            }

            @Override
            public void onError(String s, Throwable throwable) {
                if (listener != null) {
                    // Reports the throwable's message as the error and the id Vungle passes back
                    // as the unit id, not placementId.
                    listener.reportUnitFail(activity, VungleAdapter.this,
                            throwable.getMessage(), s);
                }
            }
        };

        // When the SDK is not up yet, the load is started from onSuccess, after init completes.
        if (!Vungle.isInitialized()) {
            final ShellConfig settings = AdConfigHelper.getShellConfig(activity);
            // Without shell settings the failure is reported with the text "init error" rather
            // than a numeric code.
            if(settings!=null){
                // The app id is the shell setting under key "4".
                Vungle.init(
                        settings.getSettings().get("4"),
                        activity.getApplicationContext(), new InitCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.log("vunglePub init success");
                                Vungle.loadAd(placementId, callback);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Logger.log("vunglePub init failure: ");
                                // An init error gets the same code "2015" as a failed
                                // VungleInitializer init, so the manager sees both alike.
                                if (listener != null) {
                                    listener.reportUnitFail(activity, VungleAdapter.this,
                                            "2015", placementId);
                                }
                            }

                            @Override
                            public void onAutoCacheAdAvailable(String s) {

                            }
                        });
            }else{
                //init parameters error
                if (listener != null) {
                    listener.reportUnitFail(activity, VungleAdapter.this,
                            "init error", this.placementId);
                }
            }
        }else{
            Vungle.loadAd(placementId, callback);
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }

        // Readiness is checked against the title of this placement's type "4" entry, not against
        // placementId.
        if (isReady(placement.getIdStr())) {
            // PlayCallback gets this adapter and the activity so play events can be reported for
            // this unit.
            PlayAdCallback playAdCallback = new PlayCallback(this, activity);
            Vungle.playAd(placementId, null, playAdCallback);

        } else {
            if (listener != null) {
                // A not-ready show is reported with the text "not ready" instead of a numeric
                // code, and nothing is played.
                listener.reportUnitFail(activity, VungleAdapter.this,
                        "not ready", this.placementId);
            }
        }
    }

    @Override
    public boolean isReady(String id) {
        // Returns false when there is no config for the id or no type "4" entry in it.
        AdConfig pById = AdConfigHelper.getPById(id);
        if (pById == null) {
            return false;
        }
        // getSlotName gives "4", so this picks the Vungle entry of the config's mplacements map.
        NetworkPlacement adInfo = pById.getMplacements().get(getSlotName());
        boolean result = false;
        if (adInfo != null) {
            // Readiness is asked of the SDK with that entry's network placement id, not with this
            // adapter's placementId.
            result = Vungle.canPlayAd(adInfo.getNetworkPlacementId());
        }
        return result;
    }

    @Override
    public synchronized void destroy(Context context) {
        // Only the overlay is hidden; the Vungle ad, the config and the listener are kept.
        Danmaku.hide();

    }

    @Override
    public String getSlotName() {
        return "4";
    }
}
