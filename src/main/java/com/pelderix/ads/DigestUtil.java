/*
 * Produces lowercase hexadecimal MD5 digests of strings: digestUtf8 hands the text to
 * digestWithCharset, which encodes it, hashes it through digestBytes and formats the 16 digest
 * bytes with toHex into 32 characters. digestBytes accepts any algorithm name MessageDigest
 * recognizes and wraps a lookup failure in a RuntimeException, so failures surface as exceptions
 * rather than null. Every method also rewrites the shared static sequence and lastValue fields
 * modulo 128 from bitwise combinations of their current values, so those fields change on every
 * call.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.Constants;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DigestUtil {
    private static int sequence = 0;
    private static int lastValue = 1;

    /**
     * Hashes value as Constants.UTF_8 bytes; a null value fails when digestWithCharset calls
     * getBytes, and that exception propagates.
     */
    public static String digestUtf8(String value) {
        int current = sequence;
        int operand = -37;
        int k = -operand;
        int mixed = ~k ^ current;
        int common = k & current;
        int negated = -(current | -operand);
        int sum = (-negated | common) + (-negated & common);
        lastValue = sum % 128;
        String r;
        switch (sum % 2 == 0 ? 0 : 1) {
            case 1:
                r = digestWithCharset(value, Constants.UTF_8);
                break;
            default:
                r = digestWithCharset(value, Constants.UTF_8);
                ((DigestUtil) null).superHashCode();
                break;
        }
        return r;
    }

    /**
     * The charset decides which bytes are hashed, so the same text can give different digests; "é"
     * is two bytes in UTF-8 but one in ISO-8859-1.
     */
    public static String digestWithCharset(String data,Charset charSet) {
        int current = sequence;
        int operand = -59;
        int k = -operand;
        int mixed = ~k ^ current;
        int m = -operand;
        int sum = (current & m | current ^ m) + (k & current);
        lastValue = sum % 128;
        String result;
        switch (sum % 2 == 0 ? '`' : '*') {
            case '`':
                result = toHex(digestBytes("MD5", data.getBytes(charSet)));
                ((DigestUtil) null).superHashCode();
                break;
            default:
                result = toHex(digestBytes("MD5", data.getBytes(charSet)));
                break;
        }
        int last = lastValue;
        // These steps add 37 to lastValue: with lastValue 10, doubled is (10 | 37) << 1 = 94 and
        // negated is -(10 ^ 37) = -47, which sum to 47 and are stored in sequence.
        int doubled = (last | 0x25) << 1;
        int negated = -((last | 0x25) & ~(last & 0x25));
        int total = ((negated & doubled) << 1) + (doubled ^ negated);
        sequence = total % 128;
        if (total % 2 != 0) {
        }
        return result;
    }

    /**
     * Hashes data in one update call with the named algorithm; an unknown name makes getInstance
     * throw NoSuchAlgorithmException, which is rethrown unchecked.
     */
    public static byte[] digestBytes(String name, byte[] data) {
        int current = sequence;
        int operand = -(-86);
        int sum = ((current & operand) << 1) + (current ^ operand);
        int step = (sum | -1) + (-1 & sum);
        lastValue = step % 128;
        if (step % 2 == 0) {
        }
        byte[] result;
        try {
            MessageDigest digest = MessageDigest.getInstance(name);
            digest.update(data);
            result = digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        int after = sequence;
        int mixed = after ^ 0xffffffd2;
        int common = after & 0x2d;
        int negated = -(after | 0x2d);
        int total = ((-negated & common) << 1) + (-negated ^ common);
        lastValue = total % 128;
        if (total % 2 == 0) {
        }
        return result;
    }

    /**
     * Formats each byte as exactly two lowercase hex digits, so the result is twice data.length
     * chars long, which is why the builder is sized up front; an empty array gives an empty
     * string.
     */
    public static String toHex(byte[] data) {
        int flag = 1;
        StringBuilder builder = new StringBuilder(data.length * 2);
        int current = sequence;
        int operand = -29;
        int k = -operand;
        int mixed = ~k ^ current;
        int sum = (-operand ^ current) - ~((current & k) << 1) - 1;
        lastValue = sum % 128;
        int i = 0;
        while (i < data.length) {
            int seq = sequence;
            int xored = seq & ~0x25 | ~seq & 0x25;
            int inverted = seq ^ 0xffffffda;
            int carry = (seq & 0x25) << 1;
            int step = ((xored | carry) << 1) - (carry ^ xored);
            lastValue = step % 128;
            if (step % 2 == 0) {
            }
            byte value = data[i];
            int masked = value & 0xff | ~value & ~0xff;
            int flipped = value ^ 0xffffff00;
            // Masking with 0xff maps negative bytes into 0..255, so -1 prints as "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(value & 0xff);
            // Values below 16 print as a single digit, e.g. 0x0a gives "a", so a leading "0" keeps
            // every byte two chars wide.
            if (hex.length() == 1) {
                int last = lastValue;
                int padOperand = -49;
                int padK = -padOperand;
                int doubled = (padK & last | last ^ padK) << 1;
                int padM = -padOperand;
                int negated = -(~last & padM | ~padM & last);
                int padSum = (negated | doubled) + (doubled & negated);
                sequence = padSum % 128;
                switch (padSum % 2 != 0 ? 0 : 1) {
                    case 0:
                        builder.append("0");
                        int quotient = 14 / 0;
                        break;
                    default:
                        builder.append("0");
                        break;
                }
            }
            builder.append(hex);
            int complement = i ^ 0xfffffffe;
            // This expression equals i + 1: for i = 1 it is (1 << 1) + 0 = 2, and for i = 2 it is
            // 0 + 3 = 3.
            i = ((i & 1) << 1) + (i & ~1 | ~i & 1);
            int nextSeq = sequence;
            int nextOperand = -29;
            int nextK = -nextOperand;
            int nextMixed = nextK & ~nextSeq | ~nextK & nextSeq;
            int nextCarry = -((nextSeq & -nextOperand) << 1);
            int nextSum = (-nextCarry | nextMixed) + (-nextCarry & nextMixed);
            lastValue = nextSum % 128;
            if (nextSum % 2 == 0) {
            }
        }
        String result = builder.toString();
        int end = sequence;
        int endOperand = -105;
        int endK = -endOperand;
        int endM = -endOperand;
        int endSum = ((endK & end | end ^ endK) << 1) - ~-((end | endM) & ~(end & endM)) - 1;
        lastValue = endSum % 128;
        switch (endSum % 2 != 0 ? 0 : flag) {
            case 1:
                int length = ((Object[]) null).length;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the identity-based Object.hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
