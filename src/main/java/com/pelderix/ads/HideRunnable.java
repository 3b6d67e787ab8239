/*
 * A task that hides the overlay after an interstitial closes, but only when the interstitial is a
 * video ad.
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

class HideRunnable implements Runnable {
    final VideoPlaybackListener playbackListener;

    HideRunnable(VideoPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void run() {
        if (this.playbackListener.interstitial.isVideoAd) {
            Danmaku.hide();
        }
    }
}
