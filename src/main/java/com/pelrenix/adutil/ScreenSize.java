/*
 * Turns density-independent sizes into pixel sizes for the ad views.
 */
package com.pelrenix.adutil;

import android.content.Context;

/**
 * Converts the layout sizes used by the ad wrappers.
 */
public class ScreenSize {

    /**
     * Returns dp as pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int getDimen(Context context, int dp) {
        // Adding 0.5 before the cast rounds; at density 2.0, 320 dp gives 640.5 and so 640 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
