// Stand-in for the AppLovin SDK: AppLovinInterstitialAd.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinAd shownAd;
    private static AppLovinAdClickListener shownClickListener;

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdClickListener clickListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            public void showAndRender(AppLovinAd ad) {
                play(ad, clickListener, () -> playbackListener.videoPlaybackBegan(ad),
                        () -> playbackListener.videoPlaybackEnded(ad, 100, true));
            }
        };
    }

    /**
     * Clicks the AppLovin ad on screen (rewarded or interstitial): its click listener gets adClicked
     * on the main looper. Call it after the show and before the main looper runs the ad's end.
     */
    public static void clickShownAd() {
        // AppLovin's own class has no such method; it lets a test click the ad that this stub only
        // pretends to show.
        AppLovinAd ad = shownAd;
        AppLovinAdClickListener listener = shownClickListener;
        if (ad != null && listener != null) {
            MAIN.post(() -> listener.adClicked(ad));
        }
    }

    /** Shows the ad: runs begin on the main looper, then end, and until then the ad can be clicked. */
    static void play(AppLovinAd ad, AppLovinAdClickListener clickListener, Runnable begin, Runnable end) {
        shownAd = ad;
        shownClickListener = clickListener;
        MAIN.post(() -> {
            begin.run();
            MAIN.post(() -> {
                shownAd = null;
                shownClickListener = null;
                end.run();
            });
        });
    }
}
