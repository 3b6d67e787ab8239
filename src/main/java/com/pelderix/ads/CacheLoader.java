/*
 * Loads the bytes for a URL and hands them to a LoadCallback, using a singleton created once in
 * the static block. The path is: loadBitmap asks readCachedBytes, which reads the cache file only
 * when CacheVerifier.verify accepts the URL. On a hit, the bytes are delivered straight away;
 * otherwise downloadBitmap submits a BitmapDownloadTask to TaskExecutor. Failures on the way are
 * logged and reported through onLoadError. The static counters seqA and seqD are rewritten modulo
 * 128 by every method, and their parity picks switch cases; they carry none of the loaded data.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

public class CacheLoader {
    /**
     * Built in the static block before any method can run, and returned as-is by getInstance.
     */
    private static final CacheLoader instance;
    /**
     * seqA and seqD are shared by all callers and threads; each method reads one of them, mixes in
     * a constant and stores the result modulo 128 into the other.
     */
    private static int seqA;
    private static int seqD;

    static {
        seqA = 0;
        seqD = 1;
        instance = new CacheLoader();
        int current = seqD;
        int offset = -(-33);
        int next = current - ((offset | 0xffffffff) & ~(offset & ~0)) - ~-1 - 1;
        seqA = next % 128;
        if (next % 2 != 0) {}
    }

    /**
     * onLoadError may receive null, because loadBitmap passes Throwable.getMessage() through
     * unchanged.
     */
    public interface LoadCallback {
        void onBytesLoaded(byte[] bytes);

        void onLoadError(String message);
    }

    /**
     * Returns the instance built in the static block; the arithmetic around it only updates seqA
     * and seqD.
     */
    public static CacheLoader getInstance() {
        int step = seqD + 105;
        seqA = step % 128;
        if (step % 2 != 0) {}
        CacheLoader cacheLoader = instance;
        int current = seqD;
        int base = -49;
        int next = ((-base | current) << 1) - (current ^ -base);
        seqA = next % 128;
        switch (next % 2 != 0 ? 96 : 27) {
            case 27:
                break;
            default:
                {
                    int crash = 12 / 0;
                    break;
                }
        }
        return cacheLoader;
    }

    /**
     * Serves from the cache when possible and falls back to a download otherwise; a null callback
     * is allowed and simply gets no delivery.
     */
    public void loadBitmap(Context context, String url, LoadCallback loadCallback) {
        int one = 1;
        int current = seqD;
        int base = -3;
        int negated = -base;
        int next = (-base & current) - ~-(-(current & negated | current ^ negated)) - 1;
        seqA = next % 128;
        if (next % 2 != 0) {}
        // A null result means the cache did not verify or held nothing, and it selects the
        // download branch (46 instead of 50).
        byte[] readCachedBytes = readCachedBytes(context, url);
        // The label done lets the null-callback checks below leave the whole switch and skip
        // onBytesLoaded.
        done: switch (readCachedBytes != null ? 50 : 46) {
            case 50:
                {
                    int stateNow = seqA;
                    int flipped = stateNow ^ 0xffffffc6;
                    int mixed = (stateNow & ~0x39 | ~stateNow & 0x39) - ~((stateNow & 0x39) << 1) - 1;
                    seqD = mixed % 128;
                    switch (mixed % 2 == 0 ? 0 : 1) {
                        case 0:
                            {
                                int crash = 64 / 0;
                                switch (loadCallback != null ? 0 : 1) {
                                    case 0:
                                        break;
                                    default:
                                        break done;
                                }
                                break;
                            }
                        default:
                            // When the callback is null, break done drops the cached bytes without
                            // reporting anything.
                            switch (loadCallback != null ? 1 : 0) {
                                case 1:
                                    break;
                                default:
                                    break done;
                            }
                            break;
                    }
                    // Runs on the caller's thread before loadBitmap returns, unlike the download
                    // path, which hands the work to a pool thread.
                    loadCallback.onBytesLoaded(readCachedBytes);
                    int after = seqA;
                    int offset = -(-57);
                    int negOffset = -(~offset & ~0 | offset & 0);
                    int sum = ((after & negOffset) << 1) + (after ^ negOffset) - 1;
                    seqD = sum % 128;
                    switch (sum % 2 == 0 ? 32 : 52) {
                        case 32:
                            {
                                int two = -2;
                                int negTwo = -two;
                                int doubled = (negTwo & 4 | negTwo ^ 4) << 1;
                                int negTwoAgain = -two;
                                int xorNeg = -(negTwoAgain & ~4 | ~negTwoAgain & 4);
                                int total = ((xorNeg & doubled) << 1) + (doubled ^ xorNeg);
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                }
            default:
                {
                    // Catching Throwable means even Errors raised while building or submitting the
                    // task end up in onLoadError instead of propagating to the caller.
                    try {
                        downloadBitmap(context, url, loadCallback);
                    } catch (Throwable error) {
                        if (loadCallback != null) {
                            loadCallback.onLoadError(error.getMessage());
                            int errorState = seqD;
                            int errorBase = -39;
                            int errorSum = (errorState | -errorBase) + (-errorBase & errorState);
                            seqA = errorSum % 128;
                            if (errorSum % 2 != 0) {}
                        }
                        // Logged whether or not a callback exists, so a failure with a null
                        // callback still leaves a trace.
                        Logger.logError("load Bitmap error", error);
                        int failState = seqA;
                        int failOffset = -(-41);
                        int negFailOffset = -(~failOffset & ~0 | failOffset & 0);
                        int failNext = ((failState & negFailOffset) << 1) + (failState ^ negFailOffset) - ~-1 - 1;
                        seqD = failNext % 128;
                        switch (failNext % 2 == 0 ? 0 : 1) {
                            case 0:
                                {
                                    int two = -2;
                                    int negTwo = -two;
                                    int flipped = ~negTwo ^ 2;
                                    int carry = ((negTwo & 2) << 1) + (-two ^ 2);
                                    break;
                                }
                            default:
                                break;
                        }
                        // Leaves the default case early, so the counter update after the try runs
                        // only when submission did not throw.
                        break;
                    }
                    int step = seqA - ~-~-(-85) - 1;
                    int wrapped = ((-1 | step) << 1) - (step ^ -1);
                    seqD = wrapped % 128;
                    if (wrapped % 2 == 0) {}
                    break;
                }
        }
        // Reached after both the cache and the download paths, including the early break for a
        // null callback.
        int tailState = seqA;
        int tailBase = -119;
        int tail = ((tailState & -tailBase) << 1) + (-tailBase ^ tailState);
        seqD = tail % 128;
        switch (tail % 2 != 0 ? 0 : one) {
            case 1:
                {
                    ((CacheLoader) null).superHashCode();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Hands the download to TaskExecutor and returns without waiting for it.
     */
    private void downloadBitmap(Context context, String url, LoadCallback loadCallback) {
        // The task receives this loader, the URL, the context and the callback; whatever it
        // reports back happens on a pool thread.
        BitmapDownloadTask downloadTask = new BitmapDownloadTask(this, url, context, loadCallback);
        done: {
            try {
                TaskExecutor.execute(downloadTask);
            } catch (Exception e) {
                // Only the exception text is logged; the callback gets the fixed message "execute
                // error" instead.
                Logger.log("load execute error " + e.toString());
                if (loadCallback != null) {
                    loadCallback.onLoadError("execute error");
                    int current = seqD;
                    int next = ((current ^ 0x2b | current & 0x2b) << 1) - (~current & 0x2b | current & ~0x2b);
                    seqA = next % 128;
                    if (next % 2 != 0) {}
                }
                // Skips the success-side counter update; the tail update below still runs.
                break done;
            }
            int step = seqA + 29;
            seqD = step % 128;
            if (step % 2 == 0) {}
        }
        int last = seqA;
        int base = -101;
        int tail = ((-base | last) << 1) - (last ^ -base);
        seqD = tail % 128;
        if (tail % 2 == 0) {}
    }

    /**
     * Returns the cached file's bytes when CacheVerifier.verify passes, otherwise null, which
     * loadBitmap treats as a miss.
     */
    private byte[] readCachedBytes(Context context, String url) {
        int one = 1;
        int zero = 0;
        int current = seqA;
        int base = -7;
        int negated = -base;
        int xorPart = (negated | current) & ~(current & negated);
        int carry = -((current & -base) << 1);
        int next = ((-carry | xorPart) << 1) - (-carry ^ xorPart);
        seqD = next % 128;
        if (next % 2 == 0) {}
        byte[] bArr;
        // Case 0 is a verified cache entry; any other result goes to the miss branch.
        switch (CacheVerifier.verify(context, url) ? 0 : 1) {
            case 0:
                {
                    int hitState = seqA;
                    int hit = ((hitState & 0x5d) << 1) + (hitState ^ 0x5d);
                    seqD = hit % 128;
                    switch (hit % 2 != 0 ? 45 : zero) {
                        case 0:
                            {
                                bArr = IOUtil.toBytes(FileUtil.getCacheFile(context, url, null));
                                ((CacheLoader) null).superHashCode();
                                return bArr;
                            }
                        default:
                            // Same read as the other case: locate the cache file for the URL with
                            // a null third argument and read it whole into a byte array.
                            bArr = IOUtil.toBytes(FileUtil.getCacheFile(context, url, null));
                            return bArr;
                    }
                }
            default:
                {
                    int missState = seqD;
                    int miss = ((missState ^ 0x55 | missState & 0x55) << 1) - ((missState | 0x55) & ~(missState & 0x55));
                    seqA = miss % 128;
                    switch (miss % 2 == 0 ? 0 : one) {
                        case 1:
                            {
                                int length = ((Object[]) null).length;
                                bArr = null;
                                return bArr;
                            }
                        default:
                            // Null signals a miss, so the caller submits a download.
                            bArr = null;
                            return bArr;
                    }
                }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
