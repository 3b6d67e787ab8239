// Stand-in for the AppLovin SDK: AppLovinIncentivizedInterstitial.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** A rewarded ad of one zone: preload keeps the loaded ad, show plays it once. */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    /** Loads an ad of the zone; the listener may be null. */
    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.adReceived(loaded);
                }
            }

            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Plays the loaded ad on the main looper: adDisplayed, videoPlaybackBegan, then
     * videoPlaybackEnded (100%, fully watched) and adHidden. Without a loaded ad nothing happens.
     */
    public void show(Context context, Object rewardListener, final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // The reward listener is never called, unlike AppLovin, whose show reports reward
        // verification to it; nothing is drawn on screen either.
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        AppLovinInterstitialAd.play(shown, clickListener, () -> {
            displayListener.adDisplayed(shown);
            playbackListener.videoPlaybackBegan(shown);
        }, () -> {
            playbackListener.videoPlaybackEnded(shown, 100, true);
            displayListener.adHidden(shown);
        });
    }
}
