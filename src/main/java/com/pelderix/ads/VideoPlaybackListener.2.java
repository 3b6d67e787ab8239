package com.pelderix.ads;

import android.app.Activity;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

/**
 * Listener for a single show, tied to the activity passed to showAd.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final AppLovinAdapter adapter;
    final Activity activity;

    VideoPlaybackListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    public void videoPlaybackBegan(AppLovinAd ad) {
        Logger.log("AppLovin-onOpened");
        // The value may be "". It is still sent as the impression's sub id and to the overlay.
        String subAdId = AppLovinAdapter.extractPackageName(ad);
        AdReporter.reportAdEvent(this.activity, new JSONObject(), "/at/impr", subAdId, Integer.toString(6), adapter.adUnit.getIdStr());
        if (this.adapter.videoAd) {
            Danmaku.show(this.activity, this.adapter.adUnit.getIdStr(), "7", subAdId);
        }
    }

    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean isFullyWatched) {
        Logger.log("AppLovin-onClosed");
        if (adapter.callback != null) {
            adapter.callback.reportFinish(activity, ad.getZoneId(), isFullyWatched);
        }

        // The finish is reported first. The overlay hide is queued through AdtAds.runOnUiThread
        // rather than called directly.
        AdtAds.runOnUiThread(new HideDanmakuTask(this));
    }
}
