/*
 * Hands "" to the callback through AdtAds.runOnUiThread, so onPackageReady runs on the UI thread
 * whatever the placement. The placement id is only logged.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.AdtAds;

/**
 * Asks for the package name of the ad that a network plays in its own web view. The Unity ad's
 * page gives no way to read it, so the callback gets "" (the impression is reported with "", as
 * the other networks do when the name is unknown), on the UI thread, where the overlay is shown.
 */
class GetupNotifier {

    static void sendGetupToWebView(String placementId, final PackageReadyCallback callback) {
        Logger.log("getup placementId=" + placementId);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPackageReady("");
            }
        });
    }
}
