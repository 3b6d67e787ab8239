/*
 * Adapts the fetch callback of the CacheDownloader singleton to the listener of one DownloadTask:
 * a completed fetch becomes a success and an error becomes a failure. Each is routed through
 * CacheDownloader2's static dispatch methods with the task's owner, listener, name and URL.
 */
package com.pelderix.ads;

import java.io.File;

class DownloadCallback implements CacheDownloader.DownloadCallback {
    /**
     * The task supplies every value that is passed on; DownloadTask.run creates a new instance of
     * this class on each run.
     */
    final DownloadTask task;

    // Opaque counters; their parity only selects branches that are never taken.
    private static int guardE = 0;

    private static int guardD = 1;
    DownloadCallback(DownloadTask task) {
        this.task = task;
    }
    /**
     * The downloaded File is not passed on; the listener gets only the name and URL from the task.
     */
    @Override
    public void onComplete(File file) {
        int state = guardE;
        int doubled = (state ^ 0x37 | state & 0x37) << 1;
        int diff = (state | 0x37) & ~(state & 0x37);
        int next = ((-diff & doubled) << 1) + (-diff ^ doubled);
        guardD = next % 128;
        switch (next % 2 == 0 ? 55 : 1) {
            case 55:
                {
                    CacheDownloader2.dispatchSuccess(task.owner, task.listener, task.name, task.url);
                    int trap = 74 / 0;
                    break;
                }
            default:
                CacheDownloader2.dispatchSuccess(task.owner, task.listener, task.name, task.url);
                break;
        }
        int current = guardD;
        int doubledAgain = (current ^ 0x55 | current & 0x55) << 1;
        int negDiff = -((current | 0x55) & ~(current & 0x55));
        int after = ((doubledAgain | negDiff) << 1) - (negDiff ^ doubledAgain);
        guardE = after % 128;
        switch (after % 2 != 0 ? 70 : 34) {
            case 34:
                break;
            default:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
        }
    }

    /**
     * The error text from the fetch becomes the msg argument of the listener's onFailure,
     * unchanged.
     */
    @Override
    public void onError(String error) {
        int state = guardE;
        int add = -(-96);
        int partial = (state | add) + (state & add);
        int next = (partial | -1) + (-1 & partial);
        guardD = next % 128;
        switch (next % 2 == 0 ? 86 : 43) {
            case 86:
                {
                    CacheDownloader2.dispatchFailure(task.owner, task.listener, task.name, task.url, error);
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                CacheDownloader2.dispatchFailure(task.owner, task.listener, task.name, task.url, error);
                break;
        }
    }
}
