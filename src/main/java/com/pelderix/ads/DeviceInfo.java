/*
 * Collects a few device descriptors for the ads package: a fixed platform name, a screen-shape
 * label read from the resource configuration, and two hex digests. The constructor fills each
 * public field once. The digest helpers pass input through UTF-8 encoding, a MessageDigest and
 * fixed-width hex formatting. Every method also advances two static counters kept modulo 128, so
 * that state is shared across all instances and calls. Both hash helpers are passed null by the
 * constructor, so they take their null-input branches.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.res.Configuration;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * this is the device with system information, configuration
 *
 */
public class DeviceInfo {
    // Flow counters; their parity selects the branches below
    private static int flowCounter = 0;
    private static int flowState = 1;
    public String platform;
    public String screenSize;
    public String sha1Hash;
    public String macHash;

    /**
     * The context must be non-null because its resources supply the screen layout bits; the other
     * fields do not depend on it.
     */
    public DeviceInfo(Context context) {
        platform = getPlatform();
        sha1Hash = hashSha1(null);
        macHash = hashMac(null);
        screenSize = screenSizeName(context.getResources().getConfiguration().screenLayout);
    }

    /**
     * Only the long-screen bits are examined, and the size bits are masked off: LONG_NO gives
     * "normal", LONG_YES gives "long", and anything else, such as LONG_UNDEFINED, returns null.
     * Example: 0x22 (LONG_YES 0x20 with SIZE_NORMAL 0x02) & 0x30 is 0x20, giving "long".
     */
    private String screenSizeName(int screenLayout) {
        String str;
        flowCounter = (flowState + 93) % 128;
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_NO: {
                str = "normal";
                int next = flowCounter + 99;
                flowState = next % 128;
                if (next % 2 == 0) {
                    int trap = 50 / 0;
                }
                return str;
            }
            case Configuration.SCREENLAYOUT_LONG_YES: {
                str = "long";
                int next = flowState + 41;
                flowCounter = next % 128;
                if (next % 2 != 0) {
                    ((DeviceInfo) null).baseHashCode();
                }
                return str;
            }
            default: {
                int next = flowCounter + 57;
                flowState = next % 128;
                str = null;
                break;
            }
        }
        return str;
    }

    /**
     * The result is always "android"; the counter writes do not affect it.
     */
    private String getPlatform() {
        flowCounter = (flowState + 73) % 128;
        flowCounter = (flowState + 1) % 128;
        return "android";
    }

    private static String sha1Hex(String str) {
        flowCounter = (flowState + 53) % 128;
        String hex = digest(str, "SHA-1");
        int next = flowState + 89;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        return hex;
    }

    private static String md5Hex(String str) {
        flowState = (flowCounter + 57) % 128;
        String digest = digest(str, "MD5");
        flowCounter = (flowState + 45) % 128;
        return digest;
    }

    /**
     * Non-null input returns the SHA-1 hex of its UTF-8 bytes, and null returns null without
     * hashing.
     */
    private String hashSha1(String str) {
        String sha1Hex = null;
        flowState = (flowCounter + 1) % 128;
        if (str != null) {
            sha1Hex = sha1Hex(str);
            int next = flowState + 15;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                int trap = 67 / 0;
            }
            return sha1Hex;
        }
        flowCounter = (flowState + 21) % 128;
        int next = flowCounter + 27;
        flowState = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return sha1Hex;
    }

    /**
     * Any failure inside the try is logged and turns into a null result rather than propagating,
     * including a null input, where getBytes throws, and an unknown algorithm name.
     */
    private static String digest(String str, String algorithm) {
        flowState = (flowCounter + 37) % 128;
        String result = null;
        try {
            byte[] bytes = str.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(bytes, 0, bytes.length);
            result = toHex(messageDigest.digest());
            flowState = (flowCounter + 19) % 128;
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        int next = flowState + 115;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 15 / 0;
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        // The width is twice the byte count so leading zero bytes survive, and signum 1 makes
        // BigInteger read the bytes as unsigned. Example: {0x00, 0x0f} formats 15 with "%04x" and
        // gives "000f". SHA-1 yields 40 characters and MD5 yields 32.
        String hex = String.format(Locale.US, "%0" + (bytes.length << 1) + "x", new BigInteger(1, bytes));
        flowState = (flowCounter + 121) % 128;
        return hex;
    }

    /**
     * Null input returns null. Otherwise the input is hashed with MD5.
     */
    private String hashMac(String str) {
        int first = flowCounter + 41;
        flowState = first % 128;
        if (first % 2 == 0) {
            int trap = 59 / 0;
        }
        if (str == null) {
            flowCounter = (flowState + 113) % 128;
            int next = flowCounter + 109;
            flowState = next % 128;
            if (next % 2 == 0) {
                int trap = 41 / 0;
            }
            return null;
        }
        // Colons are stripped first, so "aa:bb" and "aabb" produce the same digest.
        String md5 = md5Hex(str.replaceAll(":", ""));
        int next = flowCounter + 123;
        flowState = next % 128;
        if (next % 2 == 0) {
            int trap = 3 / 0;
        }
        return md5;
    }

    /**
     * Returns Object's identity-based hash code and ignores any override.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
