/*
 * Groups three callbacks per ad kind: error, loaded and click. Area native has only error and
 * loaded.
 */
package com.pelrenix.adutil.interfaze;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * Load results of the Facebook banner, native banner, native, interstitial and area native ads,
 * reported to the manager that owns them.
 */
public interface IFbLoadStateListener {
    void onAdBannerError(AdError error);

    void onAdBannerLoaded(Ad ad);

    void onAdBannerClick(Ad ad);

    void onAdNativeBannerError(AdError adError);

    void onAdNativeBannerLoaded(Ad ad);

    void onAdNativeBannerClick(Ad ad);

    /**
     * The native callbacks take no arguments, so the receiver cannot tell from them which ad or
     * error they concern.
     */
    void onAdNativeError();

    void onAdNativeLoaded();

    void onAdNativeClick();

    void onAdInterstitialError(AdError adError);

    void onAdInterstitialLoaded(Ad ad);

    void onAdInterstitialClick(Ad ad);

    /**
     * adError is null when the failure carries no Facebook error.
     */
    void onAreaNativeError(AdError adError);

    void onAreaNativeLoaded();
}
