/*
 * Reads the Application by reflection on a hidden framework class. Any failure, whether lookup,
 * invocation or cast, ends in null instead of an exception.
 */
package com.pelderix.ads;

import android.app.Application;

/**
 * Access to the process's Application without a Context at hand.
 */
public class MainThread {

    /** The current Application, read from android.app.ActivityThread, or null when there is none. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
