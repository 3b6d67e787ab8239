/*
 * Receives AdColony request and playback callbacks for one adapter and the activity it was loaded
 * with, and turns them into VideoAdManager reports. A fill stores the ad on the adapter before
 * telling the manager it is ready. Opening reports an impression and may show the overlay. Closing
 * reports the finish with the reward flag, queues the overlay hide on the UI thread and then
 * clears the flag.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;

import org.json.JSONObject;

class InterstitialListener extends AdColonyInterstitialListener {
    final Activity activity;


    final AdColonyInterstitialAdapter adapter;


    InterstitialListener(AdColonyInterstitialAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }


    @Override
    public void onRequestFilled(AdColonyInterstitial interstitial) {
        Logger.log("AdColony-onRequestFilled");
        // Stored before onUnitReady, so a show triggered from that call finds isReady true.
        this.adapter.interstitial = interstitial;
        if (this.adapter.handler != null) {
            this.adapter.handler.onUnitReady(this.activity, this.adapter, interstitial.getZoneID());
        }
    }


    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        Logger.log("AdColony-onRequestNotFilled");
        if (this.adapter.handler != null) {
            this.adapter.handler.reportUnitFail(this.activity, this.adapter, "2001", zone.getZoneID());
        }
    }

    @Override
    public void onOpened(AdColonyInterstitial interstitial) {
        Logger.log("AdColony-onOpened");
        // Empty when the cached file is missing, has no marker or cannot be parsed; the empty id
        // is still reported.
        String product_id = AdColonyInterstitialAdapter.readProductId(this.activity);
        AdReporter.reportAdEvent(this.activity, new JSONObject(), "/at/impr", product_id, Integer.toString(5), this.adapter.settings.getIdStr());
        if (this.adapter.danmakuEnabled) {
            Danmaku.show(this.activity, this.adapter.settings.getIdStr(), "6", product_id);
        }
    }

    @Override
    public void onClosed(AdColonyInterstitial interstitial) {
        Logger.log("AdColony-onClosed");
        if (this.adapter.handler != null) {
            this.adapter.handler.reportFinish(this.activity, interstitial.getZoneID(), this.adapter.rewarded);
        }
        AdtAds.runOnUiThread(new HideDanmakuTask(this));
        // Reset only after reportFinish has read it, so the next ad starts unrewarded.
        this.adapter.rewarded = false;
    }

    @Override
    public void onClicked(AdColonyInterstitial interstitial) {
        Logger.log("AdColony-onClicked");
        if (this.adapter.handler != null) {
            this.adapter.handler.reportUnitClick(this.activity, this.adapter, interstitial.getZoneID());
        }
    }
}
