package com.pelderix.ads;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Forwards Facebook banner callbacks to the owning banner's listener, reading banner.listener at
 * each callback.
 */
class FacebookAdListener implements AdListener {
    final FacebookBanner banner;
    final ViewGroup container;
    final String placementId;
    final AdConfig adInfo;

    FacebookAdListener(FacebookBanner banner, ViewGroup container, String placementId, AdConfig adInfo) {
        this.banner = banner;
        this.container = container;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (banner.listener != null) {
            banner.listener.onADFail("2001");
        }
        Logger.log("facebook failed :" + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (banner.listener != null) {
            banner.listener.onADReady();
        }

        // onADReady fires regardless, but the two load results are recorded only when a container
        // exists to supply a context.
        if (container != null) {
            PlacementResolver.callLoadResult(container.getContext(), banner.requestInfo, "0", "4");
            PlacementResolver.callLoadResult(container.getContext(), banner.requestInfo, "2", "2");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (banner.listener != null) {
            banner.listener.onADClick();
        }
        // Dispatched even when no listener is set.
        WebAdLoader.getInstance().dispatchAdEvent(container.getContext(), "2",
                placementId,
                ClickHandler.isAllowed(adInfo, 2),
                0,
                ad);
    }

    /**
     * Impressions are not forwarded.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
