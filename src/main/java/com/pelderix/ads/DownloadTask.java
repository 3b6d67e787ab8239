/*
 * A Runnable queued by CacheDownloader2.download that starts one fetch. It names the target file
 * by the digest of the URL string and places it in the FileUtil root directory for the stored
 * Context. The outcome goes to a new DownloadCallback tied to this task.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.util.FileUtil;

import java.net.URL;

class DownloadTask implements Runnable {
    // Opaque counters; their parity only selects branches that are never taken.
    private static int guardH = 0;

    private static int guardI = 1;

    /**
     * DownloadCallback reads these fields later to route the result back to the listener.
     */
    final CacheDownloader2 owner;
    final URL url;
    final Context context;
    final CacheDownloader2.DownloadListener listener;
    final String name;

    DownloadTask(final CacheDownloader2 owner, final URL url, final Context context, final CacheDownloader2.DownloadListener listener, final String name) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void run() {
        // download queues this task only after checking that url and context are non-null. The
        // file name uses the same DigestUtil.digestUtf8 as CacheVerifier, so verifying with the
        // text of URL.toString() looks for the name this fetch uses.
        String fileName = DigestUtil.digestUtf8(url.toString());
        CacheDownloader.getInstance().fetch(url, FileUtil.getRootFile(context), fileName, new DownloadCallback(this));
        int state = DownloadTask.guardH;
        int mixed = state ^ 0xfffffff6;
        int shared = state & 9;
        int merged = state & 9 | state ^ 9;
        int next = (merged | shared) + (shared & merged);
        DownloadTask.guardI = next % 128;
        switch (next % 2 == 0 ? 60 : 79) {
            case 60:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                break;
        }
    }
}
