/*
 * Keeps one lazily created shared instance holding two public display flags, both false until the
 * app sets them.
 */
package com.pelrenix.adutil;

/**
 * Holds what the game currently wants shown. The app sets the flags; FbAdManager and FbBanner
 * attach a finished load only while its flag is set.
 */
public class AdController {
    private static AdController sAdController = null;

    public boolean isShowBanner;
    public boolean isShowAreaNative;

    private AdController() {
    }

    public static AdController getInstance() {
        if (sAdController == null) {
            sAdController = new AdController();
        }
        return sAdController;
    }
}
