/*
 * Downloads a URL into the app's cache directory in the background and reports the outcome to a
 * listener supplied by the caller. download rejects a null URL or a null Context at once with a
 * failure message; otherwise it hands a DownloadTask to TaskExecutor. That task's DownloadCallback
 * later calls back through dispatchSuccess or dispatchFailure, which forward to notifySuccess or
 * notifyFailure, and those two call the listener only when it is non-null. Every method here
 * rewrites the shared static guardE and guardD fields, but none of the values passed to the
 * listener is taken from them.
 */
package com.pelderix.ads;

import android.content.Context;

import java.net.URL;

public class CacheDownloader2 {

    /**
     * DownloadCallback calls this static entry when a fetch completes. It only forwards its
     * arguments to downloader.notifySuccess, so the listener sees the name and URL that were given
     * to download, unchanged.
     */
    static void dispatchSuccess(CacheDownloader2 downloader, DownloadListener listener, String name, URL url) {
        int state = CacheDownloader2.guardD;
        int key = -103;
        int next = ((-key | state) << 1) - (state ^ -key);
        guardE = next % 128;
        if (next % 2 != 0) {}
        downloader.notifySuccess(listener, name, url);
        int after = CacheDownloader2.guardD;
        int afterKey = -47;
        int negAfterKey = -afterKey;
        int afterStep = ((-afterKey | after) << 1) - ((after | negAfterKey) & ~(after & negAfterKey));
        guardE = afterStep % 128;
        if (afterStep % 2 != 0) {}
    }

    /**
     * Failure counterpart of dispatchSuccess: msg is the error text the fetch reported, and it
     * reaches onFailure as is.
     */
    static void dispatchFailure(CacheDownloader2 downloader, DownloadListener listener, String name, URL url, String msg) {
        int state = CacheDownloader2.guardD;
        int diff = ~(state & 0x2b) & (state | 0x2b);
        int mixed = state ^ 0xffffffd4;
        int negDoubled = -((state & 0x2b) << 1);
        int next = ((-negDoubled | diff) << 1) - (-negDoubled ^ diff);
        guardE = next % 128;
        if (next % 2 != 0) {}
        downloader.notifyFailure(listener, name, url, msg);
        int after = CacheDownloader2.guardD;
        int afterKey = -123;
        int negAfterKey = -afterKey;
        int negAfterKeyAgain = -afterKey;
        int afterMixed = ~negAfterKeyAgain ^ after;
        int afterStep = ((after & negAfterKeyAgain) << 1) + ((negAfterKey | after) & ~(after & negAfterKey));
        guardE = afterStep % 128;
        if (afterStep % 2 != 0) {}
    }

    /**
     * Calls listener.onFailure once with the given values when listener is non-null, and skips the
     * call when it is null, so download may be given a null listener. name and url are not
     * checked, so onFailure can receive a null url (the "empty url" case) or a null name.
     */
    final void notifyFailure(final DownloadListener listener, final String name, final URL url, final String msg) {
        int one = 1;
        int shifted = CacheDownloader2.guardD + 98;
        int minusOne = -1;
        int next = ((shifted & minusOne) << 1) + (shifted ^ minusOne);
        guardE = next % 128;
        if (next % 2 != 0) {}
        // case 0 is the null listener: the switch exits and only the closing counter update runs.
        // onFailure runs on the thread that called this method, which is the caller's own thread
        // for the input checks in download.
        switch (listener != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int state = guardE;
                    int mixed = state ^ 0xffffffa8;
                    int sum = ((state & 0x57) << 1) + (~(state & 0x57) & (state | 0x57));
                    CacheDownloader2.guardD = sum % 128;
                    switch (sum % 2 != 0 ? 0 : one) {
                        case 1:
                            {
                                listener.onFailure(name, url, msg);
                                int trap = 78 / 0;
                                break;
                            }
                        default:
                            listener.onFailure(name, url, msg);
                            break;
                    }
                    int current = CacheDownloader2.guardD;
                    int doubled = (current ^ 0x37 | current & 0x37) << 1;
                    int diff = current ^ 0x37;
                    int after = (-diff | doubled) + (-diff & doubled);
                    guardE = after % 128;
                    switch (after % 2 != 0 ? 50 : 25) {
                        default:
                            break;
                    }
                    break;
                }
        }
        int last = CacheDownloader2.guardD;
        int closing = (~(last & 0x3b) & (last | 0x3b)) - ~((last & 0x3b) << 1) - 1;
        guardE = closing % 128;
        if (closing % 2 != 0) {}
    }

    /**
     * Success counterpart of notifyFailure: calls listener.onSuccess with the name and URL when
     * listener is non-null.
     */
    final void notifySuccess(final DownloadListener listener, final String name, final URL url) {
        int one = 1;
        int state = guardE;
        int mixed = state ^ 0xfffffffe;
        int low = state & 1;
        int negUnion = -(state | 1);
        int next = ((-negUnion & low) << 1) + (-negUnion ^ low);
        CacheDownloader2.guardD = next % 128;
        deliver: {
            switch (next % 2 == 0 ? 1 : 0) {
                case 1:
                    {
                        int length = ((Object[]) null).length;
                        switch (listener != null ? 38 : 58) {
                            case 38:
                                break;
                            default:
                                break deliver;
                        }
                        break;
                    }
                default:
                    // A null listener maps to 0 and leaves the block through break deliver, so
                    // onSuccess is reached only with a non-null listener.
                    switch (listener == null ? 0 : one) {
                        case 1:
                            break;
                        default:
                            break deliver;
                    }
                    break;
            }
            int current = CacheDownloader2.guardD;
            int key = -(-43);
            int stepped = current - ~-(~key & ~0 | key & 0) - 1 - 1;
            guardE = stepped % 128;
            switch (stepped % 2 != 0 ? 11 : 34) {
                case 11:
                    {
                        listener.onSuccess(name, url);
                        int trap = 59 / 0;
                        break;
                    }
                default:
                    listener.onSuccess(name, url);
                    break;
            }
        }
        int last = CacheDownloader2.guardD;
        int lastKey = -73;
        int negLastKey = -lastKey;
        int closing = (-lastKey & last) - ~(last & negLastKey | last ^ negLastKey) - 1;
        guardE = closing % 128;
        if (closing % 2 != 0) {}
    }

    /**
     * Checks the URL first and the Context second, and returns right after the first failure, so a
     * call with both null reports only "empty url". On valid input it returns as soon as the task
     * is queued. The listener is then called later by the task's callback, not by this method.
     */
    public void download(final Context context, final String name, final URL url, final DownloadListener listener) {
        int trapLabel = 94;
        int safeLabel = 7;
        int start = CacheDownloader2.guardD + 123;
        guardE = start % 128;
        validUrl: {
            switch (start % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        int length = ((Object[]) null).length;
                        switch (url == null ? 43 : 7) {
                            case 7:
                                break validUrl;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    // A non-null URL selects 31 and jumps past the failure block to the Context
                    // check. A null URL selects 81 and falls into the failure report below.
                    switch (url == null ? 81 : 31) {
                        case 31:
                            break validUrl;
                        default:
                            break;
                    }
                    break;
            }
            // The listener receives the null URL itself here, together with the caller's name.
            notifyFailure(listener, name, url, "empty url");
            int state = guardE;
            int mixed = state ^ 0xffffffac;
            int shared = state & 0x53;
            int merged = state & 0x53 | state ^ 0x53;
            int next = (merged | shared) + (shared & merged);
            CacheDownloader2.guardD = next % 128;
            switch (next % 2 == 0 ? 94 : safeLabel) {
                case 94:
                    {
                        int trap = 78 / 0;
                        return;
                    }
                default:
                    return;
            }
        }
        // A non-null Context selects 53 and queues the download. Null selects 92, which no case
        // names, so it goes to default and reports "empty context".
        switch (context == null ? 92 : 53) {
            case 53:
                {
                    // The task captures this instance, the arguments and the listener, so its
                    // callback can route the outcome back through dispatchSuccess or
                    // dispatchFailure on this downloader.
                    TaskExecutor.execute(new DownloadTask(this, url, context, listener, name));
                    int state = guardE;
                    int key = -111;
                    int negKey = -key;
                    int mixed = ~negKey ^ state;
                    int negKeyAgain = -key;
                    int next = (negKey & state) - ~(state & negKeyAgain | state ^ negKeyAgain) - 1;
                    CacheDownloader2.guardD = next % 128;
                    if (next % 2 == 0) {}
                    break;
                }
            default:
                {
                    int state = guardE;
                    int doubled = (state ^ 0x61 | state & 0x61) << 1;
                    int diff = (state | 0x61) & ~(state & 0x61);
                    int next = (-diff | doubled) + (-diff & doubled);
                    CacheDownloader2.guardD = next % 128;
                    if (next % 2 == 0) {}
                    // The URL is non-null here but the Context is null, so this failure report
                    // still carries the caller's URL.
                    notifyFailure(listener, name, url, "empty context");
                    int current = CacheDownloader2.guardD;
                    int mixed = current ^ 0xfffffff6;
                    int sum = (current | 9) + (current & 9);
                    guardE = sum % 128;
                    switch (sum % 2 == 0 ? 75 : trapLabel) {
                        case 94:
                            {
                                ((CacheDownloader2) null).superHashCode();
                                return;
                            }
                        default:
                            return;
                    }
                }
        }
    }

    /**
     * Receives the outcome of download; name and url echo the arguments given to download. On
     * failure, msg is either one of the two fixed texts from download's input checks or the error
     * text from the fetch.
     */
    public interface DownloadListener {
        void onSuccess(final String name, final URL url);

        void onFailure(final String name, final URL url, final String msg);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    // Opaque counters; their parity only selects branches that are never taken.
    static int guardE = 0;
    static int guardD = 1;
}
