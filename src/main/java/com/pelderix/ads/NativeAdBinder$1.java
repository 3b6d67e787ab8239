package com.pelderix.ads;

import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

/**
 * Counts the ad view's first window attach as the ad being shown.
 */
class NativeAdBinder$1 implements View.OnAttachStateChangeListener {
    final NativeAdBinder binder;
    final NativeAdView val$adView;

    NativeAdBinder$1(final NativeAdBinder binder, final NativeAdView val$adView) {
        this.binder = binder;
        this.val$adView = val$adView;
    }

    @Override
    public void onViewAttachedToWindow(final View view) {
        // Runs only on the first attach of this binder
        if (!this.binder.shown) {
            // shown is set only after openAd returns, so if openAd throws, the next attach tries
            // again.
            this.binder.adData.openAd(this.val$adView.getContext());
            this.binder.shown = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
    }
}
