/*
 * Forwards MoPub click events to the ad controller, tagged with the originating loader; impression
 * events are received but ignored.
 */
package com.pelderix.ads;

import android.view.View;

import com.mopub.nativeads.NativeAd;

/**
 * MoPub specific native ad event listener.
 */
class NativeEventListener implements NativeAd.MoPubNativeEventListener {

    final MoPubNativeAdLoader loader;

    NativeEventListener(MoPubNativeAdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onClick(View view) {
        loader.adManager.onAdClicked(loader);
    }

    @Override
    public void onImpression(View view) {

    }
}
