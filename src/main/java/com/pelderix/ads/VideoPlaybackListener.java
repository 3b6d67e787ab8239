package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

/**
 * Playback callbacks for one interstitial. On start they report the impression and show the
 * overlay. On end they request new ads and hide the overlay.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final Context context;
    final AppLovinInterstitial interstitial;

    VideoPlaybackListener(AppLovinInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }

    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Logger.log("AppLovin-onOpened");
        // If the store link can't be read this is "", and it is still reported and passed on.
        String packageName = AppLovinInterstitial.parsePackageName(appLovinAd);
        AdReporter.reportAdEvent(this.context, new JSONObject(), "/at/impr", packageName, Integer.toString(6), this.interstitial.config.getIdStr());
        if (this.interstitial.isVideoAd) {
            Danmaku.show(this.context, this.interstitial.config.getIdStr(), "7", packageName);
        }
    }

    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        Logger.log("AppLovin-interstitial-onClosed");
        if (interstitial.listener != null) {
            interstitial.listener.fetchAds();
        }
        // The video-ad check is made inside HideRunnable, when the posted task runs.
        AdtAds.runOnUiThread(new HideRunnable(this));
    }
}
