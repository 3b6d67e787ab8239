/*
 * Handles Vungle playback events for one adapter and activity: on start it reports an impression
 * and may show a Danmaku overlay, on end it reports a click and the finish to the adapter's
 * listener and hides the overlay, and on error it reports a failure.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.warren.PlayAdCallback;

import org.json.JSONObject;

class PlayCallback implements PlayAdCallback {

    final VungleAdapter adapter;
    final Activity activity;

    PlayCallback(VungleAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onAdStart(String s) {
        Logger.log("onAdStart: " + s);
        AdConfig pById = AdConfigHelper.getPById(s);
        // Ids with no config are skipped, so neither the impression nor the overlay happens.
        if (pById == null) return;

        String packageName = AdPackageCache.getCachedPackageName(activity, s);
        // The impression carries the adapter's own placement id, not the id passed in.
        AdReporter.reportAdEvent(activity, new JSONObject(), "/at/impr", packageName,
                Integer.toString(4), adapter.placement.getIdStr());
        if (!pById.isAdMuting()) return;

        Danmaku.show(activity, pById.getIdStr(), "4",
                packageName);
    }

    @Override
    public void onAdEnd(String id, boolean wasSuccessfulView,
                        boolean wasCallToActionClicked) {

        Logger.log("onAdEnd: " + id + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);

        // The click is reported before the finish, so the listener sees them in that order.
        if (wasCallToActionClicked) {
            if (adapter.listener != null) {
                adapter.listener.reportUnitClick(activity, adapter, id);
            }
        }

        if (adapter.listener != null) {
            adapter.listener.reportFinish(activity, id, wasSuccessfulView);
        }

        // The hide is queued on the UI thread even when no overlay was shown.
        AdtAds.runOnUiThread(new HideDanmakuTask(this));
    }

    @Override
    public void onError(String id, Throwable throwable) {
        // The message passed on may be null when the throwable has none.
        if (adapter.listener != null) {
            adapter.listener.reportUnitFail(activity, adapter,
                    throwable.getMessage(), id);
        }
    }

}
