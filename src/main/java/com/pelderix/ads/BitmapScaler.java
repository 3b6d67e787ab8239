/*
 * Decodes an encoded image from a byte array into a Bitmap that fits a 768x1024 box (or 1024x768
 * when the aspect ratio calls for it) and keeps the source aspect ratio. A bounds-only decode
 * first reads the size, fitDimension turns that size into a target width and height, and
 * computeSampleSize picks a power-of-two subsampling factor for the real decode. A final exact
 * resize runs only if the subsampled bitmap still exceeds the target. The static lastOp and nextOp
 * counters are updated throughout all three methods.
 */
package com.pelderix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapScaler {
    // Counters that steer the guard branches below; the faulting branches are never taken
    private static int lastOp = 0;
    private static int nextOp = 1;

    // Scale maintaining aspect ratio; never upscale
    public static Bitmap decodeScaled(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and allocates
        // no pixels, so the full-size image is never held in memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;

        // Fit the image into a 768x1024 box
        int maxW, maxH;
        // Example: a 2000x4000 source yields a width of 512 (1024*2000/4000) and a height of 1024,
        // so the box shrinks to keep the 1:2 ratio.
        maxW = fitDimension(768, 1024, w, h);
        maxH = fitDimension(1024, 768, h, w);

        opts.inJustDecodeBounds = false;
        // The sample size must be set before this second decode, because the decoder applies it
        // while reading, not afterwards.
        opts.inSampleSize = computeSampleSize(w, h, maxW, maxH);
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (src != null) {
            lastOp = (nextOp + 103) % 128;
            boolean tooLarge = src.getWidth() > maxW;
            if (!tooLarge) {
                int step = lastOp + 47;
                nextOp = step % 128;
                int height = src.getHeight();
                if (step % 2 == 0) {
                    ((Object) null).hashCode();
                }
                tooLarge = height > maxH;
            }
            if (tooLarge) {
                // Resizes to exactly maxW by maxH even if only one side was too large; the aspect
                // ratio holds because both bounds came from the source ratio.
                Bitmap out = Bitmap.createScaledBitmap(src, maxW, maxH, true);

                // The source is recycled only after the scaled copy exists, and it must not be
                // used past this point.
                src.recycle();
                int step = nextOp + 97;
                lastOp = step % 128;
                if (step % 2 != 0) {
                    int trap = 25 / 0;
                }
                return out;
            }
        }
        lastOp = (nextOp + 123) % 128;
        // Returns the decoded bitmap unchanged when it already fits, or null when the data could
        // not be decoded.
        return src;
    }

    private static int fitDimension(int target, int alt, int actual, int aspectRef) {
        int result = target;
        lastOp = (nextOp + 109) % 128;
        if (target == 0) {
            int step = nextOp + 61;
            lastOp = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
            }
            if (alt == 0) {
                step = nextOp + 103;
                lastOp = step % 128;
                if (step % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return actual;
            }
            step = lastOp + 93;
            nextOp = step % 128;
            if (step % 2 == 0) {
                result = (int) (actual % ((double) alt % aspectRef));
            } else {
                result = (int) ((double) alt / aspectRef * actual);
            }
            step = lastOp + 113;
            nextOp = step % 128;
            if (step % 2 == 0) {
                ((Object) null).hashCode();
            }
        } else if (alt != 0) {
            // The ratio is the other side divided by this side; it gives the other side's length
            // when this side equals target.
            double ratio = (double) aspectRef / actual;
            // Shrink to the other bound when it would be exceeded
            if (target * ratio > alt) {
                lastOp = (nextOp + 65) % 128;
                // If the target would push the other side past alt, this side is cut so the other
                // side lands exactly on alt.
                result = (int) (alt / ratio);
                nextOp = (lastOp + 83) % 128;
            }
            int step = nextOp + 125;
            lastOp = step % 128;
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            int step = nextOp + 87;
            lastOp = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
            }
            nextOp = (lastOp + 89) % 128;
        }
        return result;
    }

    private static int computeSampleSize(int w, int h, int reqW, int reqH) {
        double minRatio;
        int step = lastOp + 5;
        nextOp = step % 128;
        if (step % 2 == 0) {
            minRatio = Math.min((double) w - reqW, (double) h + reqH);
        } else {
            // Uses the smaller of the width and height ratios, so the sampled image never drops
            // below either requested bound.
            minRatio = Math.min((double) w / reqW, (double) h / reqH);
        }
        nextOp = (lastOp + 51) % 128;
        float sampleSize = 1.0f;
        // Doubles the sample size while twice the current value still fits within minRatio; for a
        // ratio of 3.9, the value goes from 1 to 2 and then stops, because 4 is greater than 3.9.
        while (true) {
            float f = sampleSize * 2.0f;
            if (!(f <= minRatio)) {
                int result = (int) sampleSize;
                step = nextOp + 103;
                lastOp = step % 128;
                if (step % 2 != 0) {
                    ((Object) null).hashCode();
                }
                return result;
            } else {
                step = nextOp + 37;
                lastOp = step % 128;
                if (step % 2 != 0) {
                    sampleSize = 0.0f * sampleSize;
                } else {
                    sampleSize = f;
                }
            }
        }
    }
}
