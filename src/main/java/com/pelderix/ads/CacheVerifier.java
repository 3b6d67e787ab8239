/*
 * Decides whether a URL already has a usable cached download. The digest of the URL names two
 * files in the cache root: the body, and a file with "-header" appended. The cache counts only
 * when both files exist and the age computed from the header's stored request time is below a
 * max-age taken from the header's stored Cache-Control value. verify supplies the directory from
 * the Context and delegates to verifyExistCache, which calls getAge and getMaxAge; any exception
 * on that path is logged and turns into false. The static guardA and guardC counters are rewritten
 * by every method, but no returned value is computed from them.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.FileUtil;

import java.io.File;

public final class CacheVerifier {
    // Opaque counters; their parity only selects branches that are never taken.
    private static int guardA = 0;
    private static int guardC = 1;

    /**
     * Looks the URL up in the directory FileUtil.getRootFile returns for this Context.
     * DownloadTask hashes URL.toString(), so the url string here must equal that text for the same
     * digest, and so the same files, to be found.
     */
    public static boolean verify(Context context, String url) {
        int state = CacheVerifier.guardA;
        int key = -81;
        int negKey = -key;
        int mixed = ~negKey ^ state;
        int shared = negKey & state;
        int merged = state | -key;
        int next = ((shared | merged) << 1) - (merged ^ shared);
        CacheVerifier.guardC = next % 128;
        if (next % 2 == 0) {}
        boolean cached = verifyExistCache(FileUtil.getRootFile(context), url);
        int after = CacheVerifier.guardC;
        int increment = -(-62);
        int partial = (after | increment) + (after & increment);
        int minusOne = -1;
        int afterStep = ((partial | minusOne) << 1) - (partial ^ minusOne);
        CacheVerifier.guardA = afterStep % 128;
        if (afterStep % 2 != 0) {}
        return cached;
    }

    // True when both the cached file and its header exist and the cached copy is still within max-age.
    public static boolean verifyExistCache(File dir, String url) {
        // result stays 0 on every path except a fresh cache, so a missing header, a missing body,
        // an expired entry and any exception all give false.
        int result = 0;
        Exception error;
        check: {
            File cache;
            File header;
            int headerState;
            try {
                // The digest of the URL string is the body's file name, and the header sits beside
                // it with "-header" appended; a digest d gives the files d and d-header in dir.
                String name = DigestUtil.digestUtf8(url);
                cache = new File(dir, name);
                header = new File(dir, name.concat("-header"));
                // The header is checked first, since it holds the request time and the
                // Cache-Control value. A missing header gives 81, which falls through to default
                // and leaves result at 0.
                headerState = header.exists() ? 30 : 81;
            } catch (Exception e) {
                // A failure while computing the digest or building the File objects skips every
                // check and goes straight to the log-and-false exit after the check block.
                error = e;
                break check;
            }
            headerCheck: switch (headerState) {
                case 30:
                    {
                        int state = CacheVerifier.guardA;
                        int both = state & 0x4b;
                        int negUnion = -(state & 0x4b | state ^ 0x4b);
                        int next = (-negUnion | both) + (-negUnion & both);
                        CacheVerifier.guardC = next % 128;
                        int parity = next % 2;
                        int freshState;
                        try {
                            // A header without its body file breaks out of headerCheck and ends at
                            // false.
                            switch (!cache.exists() ? 0 : 1) {
                                case 0:
                                    break headerCheck;
                                default:
                                    // Both files go to FileUtil.updateFileTime before the age
                                    // test, and only when both of them exist.
                                    FileUtil.updateFileTime(header);
                                    FileUtil.updateFileTime(cache);
                                    // Fresh means strictly younger than max-age, so an age equal
                                    // to max-age counts as expired. For example, a request_time
                                    // two hours ago gives an age of 7200000 ms, which is fresh
                                    // only when max-age exceeds that. getMaxAge never returns less
                                    // than one hour, so a header with no request time (age 0)
                                    // always counts as fresh.
                                    freshState = getAge(header) < getMaxAge(header) ? 0 : 1;
                                    break;
                            }
                        } catch (Exception e) {
                            // An exception from the existence check, the time updates or the
                            // header reads is stored in error and leads to logging and false. A
                            // request_time or max-age value that does not parse as a number is one
                            // such case.
                            error = e;
                            break check;
                        }
                        switch (freshState) {
                            case 0:
                                {
                                    int stateA = CacheVerifier.guardA;
                                    int key = -17;
                                    int negKey = -key;
                                    int stepped = ((-key | stateA) << 1) - ((stateA | negKey) & ~(stateA & negKey));
                                    CacheVerifier.guardC = stepped % 128;
                                    if (stepped % 2 == 0) {}
                                    int stateB = CacheVerifier.guardA;
                                    int mixed = stateB ^ 0xffffffb2;
                                    int sum = ((stateB & 0x4d) << 1) + (stateB & ~0x4d | ~stateB & 0x4d);
                                    CacheVerifier.guardC = sum % 128;
                                    if (sum % 2 == 0) {
                                        result = 1;
                                    }
                                    // Every arm sets result to 1, so a fresh entry returns true on
                                    // this path.
                                    switch (result) {
                                        case 0:
                                            result = 1;
                                            break;
                                        default:
                                            result = 1;
                                            break;
                                    }
                                    break;
                                }
                            default:
                                {
                                    // For an expired entry, result is left at 0, so this path
                                    // returns false; the cached files are not removed here.
                                    int stateC = CacheVerifier.guardC;
                                    int key = -~-(-93);
                                    int sum = ((stateC & key) << 1) + (stateC ^ key) - 1;
                                    CacheVerifier.guardA = sum % 128;
                                    switch (sum % 2 != 0 ? 65 : 7) {
                                        case 65:
                                            {
                                                int seed = -5;
                                                int negSeed = -seed;
                                                int mixed = ~negSeed ^ 4;
                                                int combined = (negSeed & 4) - ~(-seed | 4) - 1;
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    break;
                                }
                        }
                        int tail = CacheVerifier.guardC;
                        int tailKey = -93;
                        int masked = -tailKey & tail;
                        int negTailKey = -tailKey;
                        int joined = tail & negTailKey | tail ^ negTailKey;
                        int finalStep = (joined | masked) + (masked & joined);
                        CacheVerifier.guardA = finalStep % 128;
                        if (finalStep % 2 != 0) {
                            return result != 0;
                        }
                        return result != 0;
                    }
                default:
                    break;
            }
            // Reached when the header or the body is missing, with result still 0.
            int stateEnd = CacheVerifier.guardC;
            int added = ((stateEnd & -(-80)) << 1) + (-(-80) ^ stateEnd);
            int exitStep = ((-1 & added) << 1) + (-1 ^ added);
            CacheVerifier.guardA = exitStep % 128;
            if (exitStep % 2 != 0) {
                return result != 0;
            }
            return result != 0;
        }
        // Only the exception paths reach this line. error holds the caught exception, and the URL
        // is in the message, so the lookup that failed can be identified.
        Logger.logError("verifyExistCache error : " + url, error);
        return result != 0;
    }

    /**
     * Returns the milliseconds since the "request_time" value stored in the header file, read
     * through FileUtil.readStringFromFile. A missing or empty value yields 0. A stored time later
     * than the current clock yields a negative age, which verifyExistCache also treats as fresh. A
     * value that is not a decimal long makes Long.valueOf throw, and the exception reaches
     * verifyExistCache's catch.
     */
    private static long getAge(File file) throws Exception {
        int state = CacheVerifier.guardA;
        int next = ((state ^ 0x4b | state & 0x4b) << 1) - ~-((state | 0x4b) & ~(state & 0x4b)) - 1;
        CacheVerifier.guardC = next % 128;
        if (next % 2 == 0) {}
        String requestTime = FileUtil.readStringFromFile(file, "request_time");
        long elapsed;
        switch (TextUtils.isEmpty(requestTime) ? 0 : 1) {
            case 0:
                {
                    int before = CacheVerifier.guardA + 85;
                    CacheVerifier.guardC = before % 128;
                    if (before % 2 == 0) {}
                    elapsed = 0L;
                    int afterState = CacheVerifier.guardA;
                    int after = ((afterState | 0x57) << 1) - (afterState ^ 0x57);
                    CacheVerifier.guardC = after % 128;
                    if (after % 2 == 0) {}
                    break;
                }
            default:
                {
                    // For example, a stored value of 1000000 with the clock at 4600000 gives
                    // 3600000, exactly one hour.
                    elapsed = System.currentTimeMillis() - Long.valueOf(requestTime);
                    int current = CacheVerifier.guardC;
                    int key = -119;
                    int negKey = -key;
                    int mixed = ~negKey ^ current;
                    int sum = ((current & negKey) << 1) + (-key ^ current);
                    CacheVerifier.guardA = sum % 128;
                    switch (sum % 2 != 0 ? 11 : 57) {
                        case 57:
                            return elapsed;
                        default:
                            {
                                int length = ((Object[]) null).length;
                                return elapsed;
                            }
                    }
                }
        }
        return elapsed;
    }

    // Reads max-age from the stored Cache-Control value, clamped to between one hour and one day.
    private static long getMaxAge(File file) throws Exception {
        int start = CacheVerifier.guardA + 59;
        CacheVerifier.guardC = start % 128;
        if (start % 2 == 0) {}
        // Only the Cache-Control value stored in the header file matters. If that value is absent,
        // empty or lacks "max-age", parsing is skipped and maxAge is 0 before the clamp, which
        // then raises it to one hour.
        String cc = FileUtil.readStringFromFile(file, "Cache-Control");
        long maxAge;
        parse: {
            switch (!TextUtils.isEmpty(cc) ? 0 : 1) {
                case 0:
                    {
                        int stateA = CacheVerifier.guardC;
                        int key = -89;
                        int negKey = -key;
                        int mixed = ~negKey ^ stateA;
                        int negKeyAgain = -key;
                        int stepped = (negKey & stateA) - ~(stateA & negKeyAgain | stateA ^ negKeyAgain) - 1;
                        CacheVerifier.guardA = stepped % 128;
                        if (stepped % 2 != 0) {}
                        switch (cc.contains("max-age") ? 0 : 1) {
                            case 0:
                                {
                                    int stateB = CacheVerifier.guardC;
                                    int both = stateB & 5;
                                    int negUnion = -(stateB & 5 | stateB ^ 5);
                                    int sum = ((-negUnion & both) << 1) + (-negUnion ^ both);
                                    CacheVerifier.guardA = sum % 128;
                                    if (sum % 2 != 0) {}
                                    // Directives are split on commas only, so each part keeps its
                                    // leading space. The space does not matter, because a part is
                                    // only searched with contains and then split on '='. For
                                    // example, "public, max-age=600" gives the part "
                                    // max-age=600".
                                    String[] parts = cc.split(",");
                                    int count = parts.length;
                                    int stateD = CacheVerifier.guardA;
                                    int flipped = stateD ^ 0xfffffff6;
                                    int shared = stateD & 9;
                                    int negMerged = -(stateD & 9 | stateD ^ 9);
                                    int total = ((-negMerged & shared) << 1) + (-negMerged ^ shared);
                                    CacheVerifier.guardC = total % 128;
                                    if (total % 2 == 0) {}
                                    // Each part that contains "max-age" overwrites maxAge, so when
                                    // there are several such parts the last one wins.
                                    maxAge = 0L;
                                    int index = 0;
                                    while (true) {
                                        switch (index < count ? 32 : 2) {
                                            case 32:
                                                {
                                                    int loopState = CacheVerifier.guardA;
                                                    int loopKey = -123;
                                                    int loopStep = ((loopState & -loopKey) << 1) + (-loopKey ^ loopState);
                                                    CacheVerifier.guardC = loopStep % 128;
                                                    if (loopStep % 2 == 0) {}
                                                    String part = parts[index];
                                                    switch (part.contains("max-age") ? 82 : 66) {
                                                        case 82:
                                                            {
                                                                int before = CacheVerifier.guardC;
                                                                int beforeKey = -13;
                                                                int negBeforeKey = -beforeKey;
                                                                int beforeMixed = ~negBeforeKey ^ before;
                                                                int beforeShared = negBeforeKey & before;
                                                                int negBeforeKeyAgain = -beforeKey;
                                                                int beforeNegUnion = -(before & negBeforeKeyAgain | before ^ negBeforeKeyAgain);
                                                                int beforeStep = ((-beforeNegUnion | beforeShared) << 1) - (-beforeNegUnion ^ beforeShared);
                                                                CacheVerifier.guardA = beforeStep % 128;
                                                                if (beforeStep % 2 != 0) {}
                                                                // Takes the text after the first '=' as seconds and
                                                                // converts it to milliseconds: "max-age=600" gives
                                                                // 600000. Spaces around the number, a missing '=' or
                                                                // a non-numeric value make this throw
                                                                // (NumberFormatException or
                                                                // ArrayIndexOutOfBoundsException). The exception
                                                                // leaves getMaxAge and is caught in
                                                                // verifyExistCache.
                                                                maxAge = Long.valueOf(part.split("=")[1]) * 1000L;
                                                                int after = CacheVerifier.guardC;
                                                                int afterKey = -53;
                                                                int negAfterKey = -afterKey;
                                                                int negAfterKeyAgain = -afterKey;
                                                                int afterMixed = ~negAfterKeyAgain ^ after;
                                                                int afterStep = ((after & negAfterKeyAgain) << 1) + (negAfterKey & ~after | ~negAfterKey & after);
                                                                CacheVerifier.guardA = afterStep % 128;
                                                                if (afterStep % 2 != 0) {}
                                                                break;
                                                            }
                                                        default:
                                                            break;
                                                    }
                                                    // The three lines below compute index + 1. Since (a
                                                    // | b) + (a & b) equals a + b, the result is
                                                    // 2*(index | 1) - (index ^ 1). For index 2 that is 6
                                                    // - 3 = 3, and for index 3 it is 6 - 2 = 4.
                                                    int doubled = (index | 1) << 1;
                                                    int toggled = ~index & 1 | index & ~1;
                                                    index = (doubled | -toggled) + (-toggled & doubled);
                                                    int endState = CacheVerifier.guardA;
                                                    int endKey = -95;
                                                    int endStep = ((-endKey | endState) << 1) - (endState ^ -endKey);
                                                    CacheVerifier.guardC = endStep % 128;
                                                    if (endStep % 2 == 0) {}
                                                    continue;
                                                }
                                            default:
                                                // The loop ends only here, once every part has been
                                                // scanned. break parse skips the reset to 0 below,
                                                // so the parsed value survives.
                                                break parse;
                                        }
                                    }
                                }
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
            // Reached for an empty Cache-Control value or one without "max-age".
            maxAge = 0L;
        }
        // Values above 86400000 ms are cut to 86400000. For example, max-age=172800 gives
        // 172800000, which becomes 86400000.
        switch (maxAge > 86400000L ? 7 : 50) {
            case 7:
                {
                    int capState = CacheVerifier.guardC;
                    int capMixed = capState ^ 0xffffff92;
                    int capShared = capState & 0x6d;
                    int capNegUnion = -(capState & 0x6d | capState ^ 0x6d);
                    int capStep = ((-capNegUnion | capShared) << 1) - (-capNegUnion ^ capShared);
                    CacheVerifier.guardA = capStep % 128;
                    if (capStep % 2 != 0) {}
                    maxAge = 86400000L;
                    int capAfter = CacheVerifier.guardC;
                    int capAfterStep = ((capAfter & 0x13) << 1) + (capAfter ^ 0x13);
                    CacheVerifier.guardA = capAfterStep % 128;
                    switch (capAfterStep % 2 != 0 ? 60 : 65) {
                        case 65:
                            break;
                        default:
                            {
                                ((CacheVerifier) null).superHashCode();
                                break;
                            }
                    }
                    break;
                }
            default:
                // Values below 3600000 ms are raised to 3600000, for example max-age=600 (600000)
                // or a missing value (0). Values from 3600000 to 86400000 inclusive are returned
                // unchanged.
                switch (maxAge < 3600000L ? 23 : 15) {
                    case 15:
                        {
                            int keepState = CacheVerifier.guardA;
                            int keepStep = ((keepState & 1) << 1) + (keepState ^ 1);
                            CacheVerifier.guardC = keepStep % 128;
                            if (keepStep % 2 == 0) {}
                            break;
                        }
                    default:
                        {
                            int floorState = CacheVerifier.guardC;
                            int floorStep = ((floorState ^ 0x15 | floorState & 0x15) << 1) - ~-(~floorState & 0x15 | floorState & ~0x15) - 1;
                            CacheVerifier.guardA = floorStep % 128;
                            switch (floorStep % 2 != 0 ? 1 : 0) {
                                case 0:
                                    maxAge = 3600000L;
                                    break;
                                default:
                                    {
                                        maxAge = 3600000L;
                                        ((CacheVerifier) null).superHashCode();
                                        break;
                                    }
                            }
                            break;
                        }
                }
                break;
        }
        return maxAge;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
