/*
 * Writes one log line when a video preload download started by CacheDownloader ends, telling
 * success from error. Each callback also derives a value from the static stateE, stores it modulo
 * 128 in stateB and picks a switch branch by that value's parity. stateE starts at 1 and nothing
 * in the class writes it, so the same branches run on every call.
 */
package com.pelderix.ads;

import java.io.File;

/**
 * Download callback for preloading a video file. Both outcomes are only logged: no listener is
 * told and no retry is made.
 */
class VideoPreloadCallback implements CacheDownloader.DownloadCallback {
    private static int stateB = 0;
    /**
     * Every branch choice below is set by this starting value of 1, because the class only reads
     * stateE.
     */
    private static int stateE = 1;
    final VideoService service;

    VideoPreloadCallback(VideoService videoService) {
        this.service = videoService;
    }

    @Override
    public void onComplete(File file) {
        int current = stateE;
        int flipped = current ^ 0xffffff8c;
        // The first term is the carry and the second the XOR of current and 0x73, so next is
        // current + 115; with stateE at 1 it is 116.
        int next = ((current & 0x73) << 1) + (current & ~0x73 | ~current & 0x73);
        stateB = next % 128;
        // 116 is even, so case 23 runs and the success line is logged once.
        switch (next % 2 != 0 ? 79 : 23) {
            case 23:
                Logger.log("download preloadVideo file success");
                break;
            default:
                {
                    Logger.log("download preloadVideo file success");
                    ((VideoPreloadCallback) null).superHashCode();
                    break;
                }
        }
        int after = stateE;
        int offset = -(-84);
        // (a | b) * 2 - (a ^ b) equals a + b, so sum is after + 83, which is 84 when stateE is 1;
        // 84 is even, so case 1 just breaks.
        int sum = ((after | offset) << 1) - (after ^ offset) - 1;
        stateB = sum % 128;
        switch (sum % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
        }
    }

    @Override
    public void onError(String message) {
        // String concatenation turns a null message into the text "null".
        Logger.log("download preloadVideo file error : " + message);
        int current = stateE;
        int xorPart = ~(current & 0x4f) & (current | 0x4f);
        int flipped = current ^ 0xffffffb0;
        int doubled = (current & 0x4f) << 1;
        // doubled is the carry and xorPart the XOR of current and 0x4f, so next is current + 79;
        // with stateE at 1 that is 80, even, and the default case runs.
        int next = (doubled | xorPart) + (xorPart & doubled);
        stateB = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                {
                    ((VideoPreloadCallback) null).superHashCode();
                    break;
                }
            default:
                break;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
