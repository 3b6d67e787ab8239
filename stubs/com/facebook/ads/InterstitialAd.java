// Stand-in for the Facebook Audience Network SDK: the interstitial ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * loadAd reports onAdLoaded on the main looper, or onError when the placement id is empty. show
 * uses up a loaded ad and reports onInterstitialDisplayed then onInterstitialDismissed. A full-screen
 * ad has no view of the caller's, so a click is made with {@link #clickShownAd()}. The listener set
 * at the time of each event hears it.
 */
public class InterstitialAd implements Ad {
    private static InterstitialAd shown;

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Clicks the interstitial shown last: its listener hears onAdClicked. */
    public static void clickShownAd() {
        if (shown != null && shown.adListener != null) {
            shown.adListener.onAdClicked(shown);
        }
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                loaded = !TextUtils.isEmpty(placementId);
                if (loaded) {
                    adListener.onAdLoaded(InterstitialAd.this);
                } else {
                    adListener.onError(InterstitialAd.this, new AdError("empty placement id"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown = this;
        // Displayed and dismissed come in one go here, while the SDK opens a full-screen activity
        // and reports dismissed only when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }

    /** No event is reported after this. */
    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
