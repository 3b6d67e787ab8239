/*
 * Receives the result of an AppLovin preload and forwards it to the adapter's VideoAdManager
 * callback. A loaded video ad reports the unit ready, while a non-video ad or a load failure
 * reports failure code "2001". The adapter and activity are fixed at construction for these
 * callbacks.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AdLoadListener implements AppLovinAdLoadListener {
    final AppLovinAdapter adapter;
    final Activity activity;

    AdLoadListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    public void adReceived(AppLovinAd ad) {
        Logger.log("AppLovin-Loaded");
        if (ad != null && ad.isVideoAd()) {
            Logger.log("AppLovin-Loaded video");
            if (adapter.callback != null) {
                adapter.callback.onUnitReady(activity, adapter, ad.getZoneId());
            }
            return;
        }
        Logger.log("AppLovin-Loaded is not video");
        if (adapter.callback != null) {
            // Uses the adapter's own zone when ad is null.
            adapter.callback.reportUnitFail(activity, adapter, "2001", ad != null ? ad.getZoneId() : adapter.zoneId);
        }
    }

    public void failedToReceiveAd(int errorCode) {
        Logger.log("AppLovin-failed to load with error code " + errorCode);
        if (adapter.callback != null) {
            adapter.callback.reportUnitFail(activity, adapter, "2001", adapter.zoneId);
        }
    }
}
