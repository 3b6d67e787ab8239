/*
 * A per-ad binding that fills a NativeAdView's named slots; destroy releases it.
 */
package com.aiming.mdt.sdk.ad.nativead;

/**
 * Binds a loaded native ad to the app's NativeAdView.
 */
public interface INativeViewEvent {
    void registerView(NativeAdView nativeAdView);

    void destroy();
}
