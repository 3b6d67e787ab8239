/*
 * Shows an AdMob banner through the IBannerEvent interface. loadAndShow records a tracking call,
 * builds the AdView inside the given container on its first call, then requests an ad. The
 * AdListener callbacks pass results on to the BannerAdListener as ready, fail or click. onAdLoaded
 * reuses the PlacementInfo that loadAndShow filled in, so loadAndShow must run before any callback
 * arrives.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAd extends AdListener implements IBannerEvent {
    private Context context;
    private BannerAdListener adListener;
    private AdView adView;
    private AdConfig config;
    private ViewGroup container;
    private String adUnitId;
    /**
     * Filled in on every loadAndShow call and read again by onAdLoaded's tracking calls.
     */
    private PlacementInfo trackingParams = new PlacementInfo();

    public AdMobBannerAd(ViewGroup container, AdConfig config, String adUnitId, BannerAdListener adListener) {
        // Taken from the container, so this and container.getContext() in onAdLoaded refer to the
        // same context.
        this.context = container.getContext();
        this.config = config;
        this.adUnitId = adUnitId;
        this.container = container;
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        // Nothing is released if loadAndShow never built a view.
        if (this.adView != null) {
            this.adView.destroy();
        }

    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        this.trackingParams.setPlacementId(this.config.getIdStr());
        this.trackingParams.setHeight(height);
        this.trackingParams.setWidth(width);
        PlacementLoader.getInstance().callLr(context, this.trackingParams, "1", "1");
        // The view is built once; later calls skip to the request below and reload into the same
        // view.
        if (this.adView == null) {
            if (this.container == null) {
                if (this.adListener != null) {
                    this.adListener.onADFail("2011");
                }

                return;
            }

            try {
                this.adView = new AdView(context);
                this.adView.setAdUnitId(this.adUnitId);
                // Only 320x50 and 320x100 select a size; for example, 300x250 matches neither test
                // and leaves the size unset.
                if (width == 320 && height == 50) {
                    this.adView.setAdSize(AdSize.BANNER);
                }
                if (width == 320 && height == 100) {
                    this.adView.setAdSize(AdSize.LARGE_BANNER);
                }

                // Registering this object routes the AdMob callbacks to the overrides below.
                this.adView.setAdListener(this);
                // If the container hands out layout params of another type, the cast on the next
                // line throws and the catch removes the view and reports 2004.
                this.container.addView(this.adView);
                // center the banner in its parent
                ((RelativeLayout.LayoutParams) this.adView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            } catch (Exception e) {
                // Dropped, so that the next call sets the view up again instead of loading it as it is.
                this.container.removeView(this.adView);
                this.adView = null;
                if (this.adListener != null) {
                    this.adListener.onADFail("2004");
                }

                return;
            }
        }

        if (this.adView != null) {
            // Builds a default request with no extras each time, so every call starts a fresh
            // load.
            AdRequest request = (new AdRequest.Builder()).build();
            this.adView.loadAd(request);
        } else if (this.adListener != null) {
            this.adListener.onADFail("2012");
        }

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.adListener != null) {
            this.adListener.onADReady();
        }

        // Each successful load sends two tracking calls, after the listener has been told.
        PlacementLoader.getInstance().callLr(this.container.getContext(), this.trackingParams, "0", "4");
        PlacementLoader.getInstance().callLr(this.context, this.trackingParams, "1", "2");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (this.adListener != null) {
            // The AdMob error code is only logged; the listener always gets the same code.
            this.adListener.onADFail("2001");
        }

        Logger.log("admob failed status:" + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        if (this.adListener != null) {
            // Leaving the app after a tap is reported to the listener as a click.
            this.adListener.onADClick();
        }

    }
}
