/*
 * Shares the binder's shown flag, so openAd runs once per binder however often the view is
 * detached and reattached. Detaching never resets the flag.
 */
package com.pelderix.ads;

import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

/**
 * Counts the ad view's first window attach as the ad being shown.
 */
class NativeAdAttachListener implements View.OnAttachStateChangeListener {
    final NativeAdBinder binder;
    final NativeAdView adView;

    NativeAdAttachListener(final NativeAdBinder binder, final NativeAdView adView) {
        this.binder = binder;
        this.adView = adView;
    }

    @Override
    public void onViewAttachedToWindow(final View view) {
        // Runs only on the first attach of this binder
        if (!this.binder.shown) {
            // shown is set only after openAd returns, so if openAd throws, the next attach tries
            // again.
            this.binder.adData.openAd(this.adView.getContext());
            this.binder.shown = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
    }
}
