/*
 * Carries a Unity placement id, context and config until the advertised package name is known. It
 * then reports an impression to "/at/impr" with slot "3" and the config's id, and shows the
 * overlay for muting placements.
 */
package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;

import org.json.JSONObject;

/**
 * Started Unity ad: once its package name is known, reports the impression and shows the overlay,
 * as the other networks' start callbacks do.
 */
class PackageReadyCallback {
    final String placementId;
    final Context context;
    final AdConfig config;

    PackageReadyCallback(String placementId, Context context, AdConfig config) {
        this.placementId = placementId;
        this.context = context;
        this.config = config;
    }

    void onPackageReady(String packageName) {
        Logger.log("Unity interstitial onUnityAdsStart--placementId=" + placementId);
        // The package name goes with both the impression and the overlay, so both wait for this
        // call instead of running when the ad starts.
        AdReporter.reportAdEvent(context, new JSONObject(), "/at/impr", packageName, Integer.toString(3), config.getIdStr());
        // The overlay is shown only for placements marked for muting.
        if (config.isAdMuting()) {
            Danmaku.show(context, config.getIdStr(), "3", packageName);
        }
    }
}
