// Stand-in for the Google Mobile Ads SDK: the interstitial ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd reports onAdLoaded on the main looper, or onAdFailedToLoad when the unit id is empty. show
 * uses up a loaded ad and reports onAdOpened then onAdClosed. A full-screen ad has no view of the
 * caller's, so a click is made with {@link #clickShownAd()}.
 */
public class InterstitialAd {
    /** Clicks the full-screen ad (interstitial or rewarded video) shown last. */
    static Runnable shownClick;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Clicks the interstitial or rewarded video shown last: its listener hears that the user left the app. */
    public static void clickShownAd() {
        if (shownClick != null) {
            shownClick.run();
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty unit id is reported as onAdFailedToLoad(1) here, while the SDK's
                // InterstitialAd throws IllegalStateException from loadAd when no unit id was set.
                loaded = !TextUtils.isEmpty(adUnitId);
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    // 1: an invalid request
                    adListener.onAdFailedToLoad(1);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownClick = new Runnable() {
            @Override
            public void run() {
                adListener.onAdLeftApplication();
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
