/*
 * Stores the downloaded icon bytes on the owning loader, or clears them on failure; onNativeLoad
 * creates one for each icon request.
 */
package com.pelderix.ads;

/**
 * Mopub load icon callback.
 *
 */
class IconLoadListener implements CacheLoader.LoadCallback {

    final MoPubNativeAdLoader loader;

    IconLoadListener(MoPubNativeAdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onBytesLoaded(byte[] bytes) {
        loader.iconImage = bytes;
    }

    @Override
    public void onLoadError(String error) {
        loader.iconImage = null;
    }
}
