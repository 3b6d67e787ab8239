/*
 * Writes debug messages at Log.d level under the fixed tag "InitUtils".
 */
package com.pelrenix.adutil;

import android.util.Log;

/**
 * The app's debug log: one line under the tag the app's own Log calls use.
 */
public class MyLog {
    private static final String TAG = "InitUtils";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }
}
