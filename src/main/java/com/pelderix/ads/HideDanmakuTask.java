package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Posted from onClosed. It hides the overlay only when it is enabled.
 */
class HideDanmakuTask implements Runnable {
    final InterstitialListener listener;

    HideDanmakuTask(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.adapter.danmakuEnabled) {
            Danmaku.hide();
        }
    }
}
