package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Hides the overlay when posted to the UI thread after an ad ends.
 */
class HideDanmakuTask implements Runnable {

    final PlayCallback playCallback;


    HideDanmakuTask(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    @Override
    public void run() {
        Danmaku.hide();
    }
}
