// Stand-in for the MoPub SDK: the interstitial ad.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * load reports onInterstitialLoaded on the main looper, or onInterstitialFailed when the unit id is
 * empty. show uses up a ready ad and reports onInterstitialShown then onInterstitialDismissed. A
 * full-screen ad has no view of the caller's, so a click is made with {@link #clickShownAd()}.
 */
public class MoPubInterstitial {
    /** Clicks the full-screen ad (interstitial or rewarded video) shown last. */
    static Runnable shownClick;

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Clicks the interstitial or rewarded video shown last: onInterstitialClicked or
     * onRewardedVideoClicked.
     */
    public static void clickShownAd() {
        if (shownClick != null) {
            shownClick.run();
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(adUnitId);
                if (ready) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        shownClick = new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        };
        // Shown and dismissed come in one go here, while the SDK shows a full-screen ad and
        // reports dismissed only when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }
}
