/*
 * Has one callback per Facebook unit: banner, native banner, interstitial and area native.
 */
package com.pelrenix.adutil.interfaze;

/**
 * Told by FbAdManager when a Facebook unit has no ad to show, so the app can fall back.
 */
public interface IFbAdErrorListener {
    void onFbBannerError();

    void onFbNativeBannerError();

    void onFbInterstitialError();

    void onFbAreaNativeError();
}
