/*
 * Gives the SDK a way onto the main thread and the app key: runOnUiThread runs the task inline
 * when the caller is already on the main looper, and otherwise posts it through a new main-looper
 * Handler.
 */
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

/**
 * The SDK's app-wide helpers: the app key from the settings, and a hop to the main thread.
 */
public class AdtAds {
    /** Runs the task now on the main thread, or posts it there from any other thread. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Null when the settings asset could not be read, because AdConfigHelper then has no settings.
     */
    public static String getAppKey(Context context) {
        return AdConfigHelper.getAppKey(context);
    }
}
