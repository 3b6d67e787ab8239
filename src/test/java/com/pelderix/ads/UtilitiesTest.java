/*
 * Checks the small helpers on their own. AesCipher encrypts and decrypts both strings and bytes.
 * DigestUtil gives MD5 as lowercase hex. TemplateFormatter fills placeholders from a map or from a
 * bean path. BitmapScaler decodes an image into a size that fits a 768 by 1024 box. Each test
 * builds its input in memory, with PNGs written through ImageIO.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** AES round trip, MD5 digests, template substitution and scaled bitmap decoding. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** A bean for resolvePath: one public getter, one private field. */
    public static class Order {
        /**
         * id has no getter, so resolvePath has to read it as a private field. The "$1" in the
         * buyer's name checks that values are inserted literally and not read as regex group
         * references.
         */
        private final String id = "A-7";
        private final Map<String, Object> buyer = Collections.singletonMap("name", "Kim $1");

        public Map<String, Object> getBuyer() {
            return buyer;
        }
    }

    @Test
    public void aesEncryptsAndDecryptsBack() {
        String text = "{\"pid\":\"2495\",\"name\":\"Zoë\"}";
        byte[] sealed = AesCipher.encryptString(text);
        // The ciphertext is always a whole number of 16-byte AES blocks.
        assertEquals(0, sealed.length % 16);
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("pid"));
        assertEquals(text, AesCipher.decryptToString(sealed));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(bytes, AesCipher.decryptBytes(AesCipher.encryptBytes(bytes)));
        // Fifteen bytes are not a whole block, and decryptBytes returns null for them.
        assertNull(AesCipher.decryptBytes(new byte[15]));
    }

    @Test
    public void digestsAndTemplates() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.digestUtf8("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DigestUtil.digestUtf8(""));
        // Each byte becomes two lowercase hex digits, padded with a leading zero: 0 gives 00, 10
        // gives 0a, 255 gives ff.
        assertEquals("000aff", DigestUtil.toHex(new byte[]{0, 10, (byte) 255}));

        Map<String, Object> args = new HashMap<>();
        args.put("0", "one");
        args.put("1", "$2");
        // A placeholder with no entry, {2}, is left as it is. The "$2" value is inserted
        // literally.
        assertEquals("one, $2 and {2}", TemplateFormatter.substitute(Pattern.compile("[{](\\d+)[}]"), "{0}, {1} and {2}", args));
        // The looser pattern accepts dotted paths. Paths that do not resolve, such as {missing}
        // and {buyer.age}, stay as they are in the output.
        assertEquals("Order A-7 for Kim $1, {missing} {buyer.age}", TemplateFormatter.substitute(Pattern.compile("[{]([^{}]+)[}]"),
                "Order {id} for {buyer.name}, {missing} {buyer.age}", new Order()));
        assertEquals("Kim $1", TemplateFormatter.resolvePath(new Order(), "buyer.name"));
        assertNull(TemplateFormatter.resolvePath(new Order(), "missing.name"));
    }

    /**
     * Builds a blank RGB PNG of the given size.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void decodeScaledFitsLargeImagesInto768x1024() throws Exception {
        // Each case is the source width and height, then the expected width and height. 2000 by
        // 1000 scales by 768/2000 to 768 by 384. 1000 by 2000 scales by 1024/2000 to 512 by 1024.
        // 300 by 200 already fits and is kept as it is.
        int[][] cases = {{2000, 1000, 768, 384}, {1000, 2000, 512, 1024}, {300, 200, 300, 200}};
        for (int[] c : cases) {
            Bitmap bitmap = BitmapScaler.decodeScaled(png(c[0], c[1]));
            assertEquals(Arrays.toString(c), Arrays.asList(c[2], c[3]), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
        }
    }
}
