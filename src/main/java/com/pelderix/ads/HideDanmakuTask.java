package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Posted to the UI thread when an ad closes or ends. After an AdColony close (listener) it hides
 * the overlay only when it is enabled, after an AppLovin rewarded video (playback) only for video
 * units, and after a Vungle play (playCallback) always.
 */
class HideDanmakuTask implements Runnable {
    final InterstitialListener listener;
    final VideoPlaybackListener playback;
    final PlayCallback playCallback;

    HideDanmakuTask(InterstitialListener listener) {
        this.listener = listener;
        this.playback = null;
        this.playCallback = null;
    }

    HideDanmakuTask(VideoPlaybackListener vp) {
        this.playback = vp;
        this.listener = null;
        this.playCallback = null;
    }

    HideDanmakuTask(PlayCallback playCallback) {
        this.playCallback = playCallback;
        this.listener = null;
        this.playback = null;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            if (this.listener.adapter.danmakuEnabled) {
                Danmaku.hide();
            }
        } else if (this.playback != null) {
            if (this.playback.adapter.videoAd) {
                Danmaku.hide();
            }
        } else {
            Danmaku.hide();
        }
    }
}
