// Stand-in for the Google Mobile Ads SDK: the entry point that hands out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Rewarded();
    }

    /**
     * loadAd reports loaded on the main looper, or failed when the unit id is empty. show uses up a
     * loaded video and reports opened, started, the reward and closed; InterstitialAd.clickShownAd
     * clicks it.
     */
    private static class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /** No event is reported after this. */
        @Override
        public void destroy(Context context) {
            loaded = false;
            listener = null;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(final String adUnitId, AdRequest request) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    loaded = !TextUtils.isEmpty(adUnitId);
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        // 1: an invalid request
                        listener.onRewardedVideoAdFailedToLoad(1);
                    }
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            InterstitialAd.shownClick = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdLeftApplication();
                    }
                }
            };
            // All four events come in one go here, while the SDK spreads them over the video's
            // playback and the user's closing it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                        listener.onRewardedVideoStarted();
                        // This reward has no type or amount, unlike the SDK's RewardItem, which
                        // gives both.
                        listener.onRewarded(new RewardItem() {
                        });
                        listener.onRewardedVideoAdClosed();
                    }
                }
            });
        }
    }
}
