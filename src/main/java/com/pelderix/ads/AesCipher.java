/*
 * Encrypts and decrypts byte arrays and strings with AES under the fixed 16-byte key in keyBytes,
 * so output from encryptBytes or encryptString decrypts back with decryptBytes or decryptToString.
 * Each public method builds a fresh SecretKeySpec and Cipher per call, logs any exception through
 * Logger and returns null instead of throwing. After a successful call each method computes a new
 * value modulo 128 from primaryCounter or secondaryCounter and stores it back, so the two static
 * counters are shared state that every call changes. The static initializer runs first and sets
 * charOffset through initSeed, which transformString subtracts from every character.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
    /**
     * Subtracted from every shifted character in transformString; initSeed sets it to 177 while
     * the class is initialized, and it is 0 before that.
     */
    private static int charOffset;
    private static int secondaryCounter;
    private static int primaryCounter;
    /**
     * Sixteen bytes, so SecretKeySpec yields an AES-128 key; all four cipher methods share it, so
     * data decrypts only with the table it was encrypted with.
     */
    private static byte[] keyBytes;

    static {
        secondaryCounter = 0;
        primaryCounter = 1;
        // Runs before keyBytes is assigned, so charOffset is already 177 for any later
        // transformString call.
        initSeed();
        keyBytes = new byte[]{
                0x7c, 0x56, 0x66, 0x71, 0x53, 0x03, 0x05, 0x07, 0x10, 0x5c, 0x68, 0x48, 0x40, 0x0E, 0x6C, 0x49
        };
        int j = primaryCounter;
        int i = -35;
        int k = -(i);
        int doubled = (k & j | j ^ k) << 1;
        int m = -i;
        int negated = -(~j & m | ~m & j);
        // With primaryCounter 1 and k 35, doubled is 70 and negated is -34, and this line combines
        // them into 36, which is primaryCounter + 35; secondaryCounter becomes 36 and the even
        // result selects case 47.
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        secondaryCounter = sum % 128;
        boolean bool = (sum % 2 != 0);
        switch (bool ? 42 : '/') {
            case 47:
                break;
            case '*':
            default:
                int quotient = 90 / 0;
        }
    }

    /**
     * Decrypts data and decodes the plaintext as UTF-8; a wrong key, bad padding or any other
     * exception is logged and gives null, so callers must check for null.
     */
    public static String decryptToString(byte[] data) {

        String str = null;
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            // The transformation names only the algorithm, so mode and padding are the provider
            // defaults; all four methods use the same string, which keeps both directions matched.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            str = new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            Logger.log("decrypt error" + e.toString());
            return null;
        }
        int j = primaryCounter;
        int i = -115;
        int k = -(i);
        int m = -i;
        int mixed = ~m ^ j;
        int sum = ((j & m) << 1) + ((k | j) & ~(j & k));
        secondaryCounter = sum % 128;
        boolean bool = (sum % 2 != 0);
        switch (bool ? 83 : '\\') {
            case '\\':
                break;
            case 'S':
            default:
                int quotient = 32 / 0;
        }
        return str;
    }


    /**
     * Works like decryptToString but returns the raw plaintext bytes without decoding them to
     * text.
     */
    public static byte[] decryptBytes(byte[] data) {

        byte[] result;
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.log("decrypt error" + e.toString());
            return null;
        }
        int j = primaryCounter;
        int i = -41;
        int sum = ((-i | j) << 1) - (j ^ -i);
        secondaryCounter = sum % 128;
        boolean bool = (sum % 2 != 0);
        switch (bool ? 56 : 64) {
            case 64:
                break;
            case 56:
            default:
                int quotient = 19 / 0;
        }
        return result;
    }

    /**
     * Returns the ciphertext of data, or null after logging when the cipher cannot be created or
     * fails.
     */
    public static byte[] encryptBytes(byte[] data) {

        byte[] result;
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.log(transformString("", 281, false, 2, 13).intern()
                    + e.toString());
            return null;
        }
        int j = primaryCounter;
        int i = -17;
        int k = -(i);
        int doubled = (k & j | j ^ k) << 1;
        int m = -i;
        int negated = -((j | m) & ~(j & m));
        int sum = (negated | doubled) + (doubled & negated);
        secondaryCounter = sum % 128;
        if (sum % 2 != 0) {
        }
        return result;
    }

    /**
     * Encodes text with Constants.UTF_8 before encrypting, making it the counterpart of
     * decryptToString; unlike the other cipher methods, it sets primaryCounter from
     * secondaryCounter.
     */
    public static byte[] encryptString(String text) {

        byte[] result;
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // A null text throws here and the catch turns that into a null result.
            byte[] bytes = text.getBytes(Constants.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.log(transformString("", 281, false, 2, 13).intern()
                    + e.toString());
            return null;
        }
        int j = secondaryCounter;
        int i = -3;
        int k = -(i);
        int mixed = k & ~j | ~k & j;
        int m = -i;
        int inverted = ~m ^ j;
        int carry = -((j & m) << 1);
        int sum = ((-carry | mixed) << 1) - (-carry ^ mixed);
        primaryCounter = sum % 128;
        boolean bool = (sum % 2 == 0);
        switch (bool ? 32 : 55) {
            case 55:
                break;
            case 32:
            default:
                int length = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Decodes an obfuscated string: shifts every char, rotates the result left
     * by {@code rotation} places and optionally reverses it.
     */
    private static String transformString(String encoded, int shift, boolean reverse, int rotation, int length) {

        char[] source;
        if (encoded != null) {
            int step = primaryCounter + 65;
            secondaryCounter = step % 128;
            if (step % 2 != 0) {
                source = encoded.toCharArray();
                int quotient = 21 / 0;
            } else {
                source = encoded.toCharArray();
            }
        } else {
            source = null;
        }
        // Builds shifted from the first length chars of source, so source must hold at least
        // length chars.
        char[] shifted = new char[length];
        int index = 0;
        while (index < length) {
            int step = secondaryCounter + 97;
            primaryCounter = step % 128;
            if (step % 2 == 0) {
            }
            // Char arithmetic wraps modulo 65536; for example 'a' (97) with shift 281 and
            // charOffset 177 becomes 97 + 281 - 177 = 201.
            shifted[index] = (char) (source[index] + shift);
            shifted[index] -= charOffset;
            index++;
            int next = secondaryCounter + 81;
            primaryCounter = next % 128;
            if (next % 2 == 0) {
            }
        }
        if (rotation > 0) {
            int step = secondaryCounter + 107;
            primaryCounter = step % 128;
            if (step % 2 == 0) {
            }
            char[] copy = new char[length];
            // The copy is needed because both arraycopy calls write into shifted while they must
            // read the unrotated order.
            System.arraycopy(shifted, 0, copy, 0, length);
            // This rotates left: with "abcde" and rotation 2, "ab" moves to the end and "cde" to
            // the front, giving "cdeab"; rotation must not exceed length.
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        // Reversal runs after rotation, so "cdeab" becomes "baedc".
        if (reverse) {
            result = new char[length];
            for (int cm = 0; cm < length; cm++) {
                result[cm] = shifted[length - cm - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    /**
     * Called from the static initializer before any other method of the class can run.
     */
    static void initSeed() {
        charOffset = 177;
    }

}
