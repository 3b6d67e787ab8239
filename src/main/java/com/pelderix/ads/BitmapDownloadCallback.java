/*
 * Turns the outcome of one CacheDownloader download into the LoadCallback calls that CacheLoader's
 * caller sees: the file's bytes on success, or a prefixed message on failure. It reaches the
 * callback through its parent task on every call instead of keeping its own copy. Both paths do
 * nothing for the listener when that callback is null. Two static counters are updated on every
 * call and are shared by all instances.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;

/**
 * Forwards the downloader's result to the callback held by the BitmapDownloadTask that started it. It
 * runs on whichever thread the downloader uses to call back, not on the thread that called
 * loadBitmap.
 */
class BitmapDownloadCallback implements CacheDownloader.DownloadCallback {
    /**
     * Counters shared by every instance and every thread that calls back.
     */
    private static int stateA = 0;
    private static int stateC = 1;

    /**
     * The task that started the download. Its callback field is this object's only link to the
     * listener.
     */
    final BitmapDownloadTask parent;

    BitmapDownloadCallback(BitmapDownloadTask downloadTask) {
        this.parent = downloadTask;
    }

    /**
     * With no callback, the downloaded file stays on disk unread. Otherwise the whole file is read
     * into memory and passed to onBytesLoaded.
     */
    @Override
    public void onComplete(File file) {
        int one = 1;
        int current = stateC;
        int shifted = ((-(-26) | current) << 1) - (current ^ -(-26));
        int minusOne = -1;
        int next = ((shifted | minusOne) << 1) - (shifted ^ minusOne);
        stateA = next % 128;
        if (next % 2 != 0) {}
        switch (this.parent.callback != null ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int after = stateA;
                    int offset = -(-46);
                    int sum = (after | offset) + (after & offset) - 1;
                    stateC = sum % 128;
                    switch (sum % 2 != 0 ? 0 : one) {
                        case 0:
                            // toBytes returns null when the file can't be read, so onBytesLoaded
                            // may receive null, not an error call.
                            this.parent.callback.onBytesLoaded(IOUtil.toBytes(file));
                            break;
                        default:
                            {
                                this.parent.callback.onBytesLoaded(IOUtil.toBytes(file));
                                int crash = 12 / 0;
                                break;
                            }
                    }
                    break;
                }
        }
        int tail = stateA + 61;
        stateC = tail % 128;
        if (tail % 2 == 0) {}
    }

    /**
     * Adds a prefix so the callback can tell a download failure apart from the "execute error" and
     * "response error" messages sent earlier in the chain. A null message appears as "null".
     */
    @Override
    public void onError(String message) {
        int one = 1;
        int current = stateC;
        int offset = -(-9);
        int negOffset = -((offset | 0xffffffff) & ~(offset & ~0));
        int shifted = ((current | negOffset) << 1) - (current ^ negOffset);
        int minusOne = -1;
        int next = ((shifted | minusOne) << 1) - (shifted ^ minusOne);
        stateA = next % 128;
        if (next % 2 != 0) {}
        // Without a callback the error is dropped with no log entry.
        if (this.parent.callback != null) {
            this.parent.callback.onLoadError("download img response error : " + message);
            int after = stateA;
            int base = -47;
            int sum = ((-base | after) << 1) - (after ^ -base);
            stateC = sum % 128;
            if (sum % 2 == 0) {}
        }
        int tail = stateC - ~-(-107) - 1;
        stateA = tail % 128;
        switch (tail % 2 == 0 ? 0 : one) {
            case 1:
                {
                    ((BitmapDownloadCallback) null).superHashCode();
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
