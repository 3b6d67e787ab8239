package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Queued on the UI thread when playback ends. It hides the overlay only for video units.
 */
class HideDanmakuTask implements Runnable {
    final VideoPlaybackListener playback;

    HideDanmakuTask(VideoPlaybackListener vp) {
        this.playback = vp;
    }

    @Override
    public void run() {
        if (this.playback.adapter.videoAd) {
            Danmaku.hide();
        }
    }
}
