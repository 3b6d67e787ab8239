/*
 * Runs in the background for one URL and hands it to the CacheDownloader singleton, with the SDK
 * root directory and a file name from DigestUtil. The downloader reports later through a new
 * BitmapDownloadCallback that points back at this task. The task's final fields are read by that
 * callback, so the task links the download to its listener. Two static counters are updated on
 * every path through run.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.util.FileUtil;

/**
 * Background download of one URL for CacheLoader. Success and download errors reach the callback
 * through BitmapDownloadCallback. Only an exception thrown while starting the download is reported here.
 */
class BitmapDownloadTask implements Runnable {
    private static int stateE = 0;
    private static int stateF = 1;

    final CacheLoader loader;
    final String url;
    final Context context;
    /**
     * May be null. Every use here and in BitmapDownloadCallback checks it first.
     */
    final CacheLoader.LoadCallback callback;

    BitmapDownloadTask(CacheLoader cacheLoader, String url, Context context, CacheLoader.LoadCallback loadCallback) {
        this.loader = cacheLoader;
        this.url = url;
        this.context = context;
        this.callback = loadCallback;
    }

    @Override
    public void run() {
        int one = 1;
        done: {
            // Only exceptions thrown while download is being called are caught here. Failures
            // reported by the downloader arrive through BitmapDownloadCallback.onError.
            try {
                // The file goes under the root directory and is named by a digest of the URL
                // rather than by the raw URL.
                CacheDownloader.getInstance().download(this.url, FileUtil.getRootFile(this.context), DigestUtil.digestUtf8(this.url), new BitmapDownloadCallback(this));
            } catch (Exception e) {
                // The exception is logged even when no callback is set.
                Logger.log("cl " + e.toString());
                if (this.callback != null) {
                    // Uses the exception's toString, which includes the class name. Unlike the
                    // error passed on by loadBitmap, this text is never null.
                    this.callback.onLoadError(String.format("response error %s", e.toString()));
                    int errorState = stateE;
                    int errorBase = -91;
                    int errorNext = ((-errorBase | errorState) << 1) - (errorState ^ -errorBase);
                    stateF = errorNext % 128;
                    switch (errorNext % 2 == 0 ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            {
                                int four = -4;
                                int negFour = -four;
                                int flipped = ~negFour ^ 5;
                                int masked = negFour & 5;
                                int negOr = -(-four | 5);
                                int sum = ((-negOr | masked) << 1) - (-negOr ^ masked);
                                break;
                            }
                    }
                }
                // Leaves the labelled block, skipping the counter update that follows a successful
                // start.
                break done;
            }
            int current = stateF;
            int flipped = current ^ 0xffffffa0;
            int next = (current & 0x5f) - ~(current & 0x5f | current ^ 0x5f) - 1;
            stateE = next % 128;
            switch (next % 2 != 0 ? 61 : 44) {
                default:
                    break;
            }
        }
        int last = stateE;
        int offset = -(-81);
        int diff = last - ~-(~offset & ~0 | offset & 0) - 1;
        int tail = (diff | -1) + (-1 & diff);
        stateF = tail % 128;
        switch (tail % 2 != 0 ? 0 : one) {
            case 0:
                break;
            default:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
        }
    }
}
