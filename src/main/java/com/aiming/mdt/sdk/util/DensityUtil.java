/*
 * Converts dp to whole pixels at the screen density.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;

public class DensityUtil {

    /** Converts dp to pixels at the screen's density, rounded, e.g. 15 dp is 30 px at density 2.0. */
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the truncating cast rounds positive results to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
