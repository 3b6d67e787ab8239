// Stand-in for the MoPub SDK: the static rewarded video API.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * loadRewardedVideo reports onRewardedVideoLoadSuccess on the main looper, or
 * onRewardedVideoLoadFailure when the unit id is empty. showRewardedVideo uses up a loaded video and
 * reports started, completed with a reward, and closed; MoPubInterstitial.clickShownAd clicks it.
 */
public class MoPubRewardedVideos {
    private static final Set<String> loadedUnits = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    /** Nothing to set up here: the stand-in needs neither the activity nor the settings. */
    public static void initializeRewardedVideo(Activity activity, MediationSettings... settings) {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedUnits.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    loadedUnits.add(adUnitId);
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loadedUnits.remove(adUnitId)) {
            return;
        }
        MoPubInterstitial.shownClick = new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoClicked(adUnitId);
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Started, completed and closed come in one go here, while the SDK plays the video
                // first and reports closed when the user closes it.
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
