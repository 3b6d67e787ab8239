/*
 * Implemented by NativeAdController; NativeAd calls load, then getNativeViewEvent, and checks the
 * returned binding for null.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

/**
 * Loads a native ad and hands out the view binding of the loaded one.
 */
public interface INativeEvent {
    void load();

    INativeViewEvent getNativeViewEvent(Context context);

    void destroy();
}
