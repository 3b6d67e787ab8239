package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

/**
 * Playback callbacks for one AppLovin show: of an interstitial (built with the interstitial and a
 * context) or of a rewarded video (built with the adapter and the activity passed to show). On
 * start they report the impression and show the overlay. On end the interstitial requests new
 * ads and the rewarded video reports its finish; both hide the overlay.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final Context context;
    final AppLovinInterstitial interstitial;
    final AppLovinAdapter adapter;
    final Activity activity;

    VideoPlaybackListener(AppLovinInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
        this.adapter = null;
        this.activity = null;
    }

    VideoPlaybackListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
        this.interstitial = null;
        this.context = null;
    }

    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        if (this.adapter != null) {
            Logger.log("AppLovin-onOpened");
            // The value may be "". It is still sent as the impression's sub id and to the overlay.
            String subAdId = AppLovinAdapter.extractPackageName(appLovinAd);
            AdReporter.reportAdEvent(this.activity, new JSONObject(), "/at/impr", subAdId, Integer.toString(6), adapter.adUnit.getIdStr());
            if (this.adapter.videoAd) {
                Danmaku.show(this.activity, this.adapter.adUnit.getIdStr(), "7", subAdId);
            }
            return;
        }
        Logger.log("AppLovin-onOpened");
        // If the store link can't be read this is "", and it is still reported and passed on.
        String packageName = AppLovinInterstitial.parsePackageName(appLovinAd);
        AdReporter.reportAdEvent(this.context, new JSONObject(), "/at/impr", packageName, Integer.toString(6), this.interstitial.config.getIdStr());
        if (this.interstitial.isVideoAd) {
            Danmaku.show(this.context, this.interstitial.config.getIdStr(), "7", packageName);
        }
    }

    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean isFullyWatched) {
        if (this.adapter != null) {
            Logger.log("AppLovin-onClosed");
            if (adapter.callback != null) {
                adapter.callback.reportFinish(activity, ad.getZoneId(), isFullyWatched);
            }

            // The finish is reported first. The overlay hide is queued through AdtAds.runOnUiThread
            // rather than called directly.
            AdtAds.runOnUiThread(new HideDanmakuTask(this));
            return;
        }
        Logger.log("AppLovin-interstitial-onClosed");
        if (interstitial.listener != null) {
            interstitial.listener.notifyClose();
        }
        // The video-ad check is made inside HideRunnable, when the posted task runs.
        AdtAds.runOnUiThread(new HideRunnable(this));
    }
}
