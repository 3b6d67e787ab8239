/*
 * Wraps a Facebook banner behind the IBannerEvent interface. loadAndShow passes the placement id
 * and size to PlacementLoader.callLr, creates a single AdView inside the container on first use,
 * then loads it. Failures are reported to the BannerAdListener as string codes, while ad callbacks
 * go through the FacebookAdListener attached to the view.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBanner implements IBannerEvent {
    /**
     * Reused across calls; each loadAndShow overwrites its id and size.
     */
    PlacementInfo requestInfo = new PlacementInfo();
    BannerAdListener listener;

    private AdConfig adInfo;
    private ViewGroup container;
    private String placementId;
    private AdView adView;
    private AdListener adListener;

    public FacebookBanner(ViewGroup container, AdConfig adInfo, String placementId, BannerAdListener listener) {
        this.listener = listener;
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.container = container;

        adListener = new FacebookAdListener(this, container, placementId, adInfo);
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        requestInfo.setPlacementId(this.adInfo.getIdStr());
        requestInfo.setHeight(height);
        requestInfo.setWidth(width);
        PlacementLoader.getInstance().callLr(context, requestInfo, "2", "1");
        // The view is built only on the first call, so later calls reuse its original size even if
        // width or height change.
        if (adView == null) {
            if (container == null) {
                if (listener != null) {
                    listener.onADFail("2011");
                }
                return;
            }
            try {
                // Every size other than 320x100 ends up at 50dp height, e.g. 300x250 gives
                // BANNER_HEIGHT_50.
                AdSize size = AdSize.BANNER_HEIGHT_50;
                if (width == 320 && height == 50) {
                    size = AdSize.BANNER_HEIGHT_50;
                }
                // 320x100 is served with the 90dp banner height
                if (width == 320 && height == 100) {
                    size = AdSize.BANNER_HEIGHT_90;
                }
                adView = new AdView(this.container.getContext().getApplicationContext(),
                        placementId, size);
                adView.setAdListener(adListener);
                container.addView(adView);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onADFail("2004");
                }
                return;
            }
        }
        if (adView != null) {
            adView.loadAd();
        } else if (listener != null) {
            listener.onADFail("2012");
        }
    }

    @Override
    public void destroy() {
        // Does nothing if no view was ever created.
        if (adView != null) {
            adView.destroy();
        }
    }
}
