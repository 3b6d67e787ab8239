/*
 * Wraps a single Facebook NativeAd. load creates the ad and starts it on the UI thread, and the
 * listener callbacks then report to the NativeAdController: success with a filled AdInfo, failure,
 * or a click. createViewEvent passes the loaded ad to a FacebookNativeView for binding, and
 * destroy releases the ad.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookNativeAd extends BaseNativeAd implements NativeAdListener {
    Context context;
    String placementId;
    NativeAd nativeAd;
    private AdConfig adConfig;


    public FacebookNativeAd(Context context, AdConfig adConfig, String placementId, NativeAdController adManager) {
        super(adManager);
        this.context = context;
        this.adConfig = adConfig;
        this.placementId = placementId;
    }

    @Override
    public void load() {
        timedOut.set(false);

        // nativeAd is assigned only when this runnable runs, so until then createViewEvent passes
        // null into the view and destroy does nothing.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd = new NativeAd(context, placementId);
                nativeAd.setAdListener(FacebookNativeAd.this);
                nativeAd.loadAd();
            }
        });
    }

    @Override
    public INativeViewEvent createViewEvent(Context context) {
        // Only one view event is kept; the previous one is destroyed before a new one replaces it.
        if (nativeView != null) {
            nativeView.destroy();
        }
        nativeView = new FacebookNativeView(context, nativeAd);

        return nativeView;
    }

    @Override
    public String getSlotName() {
        return "2";
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String msg = "facebook status : " + adError.getErrorMessage();
        // Every Facebook error maps to the fixed code "2001"; the detailed message is only logged.
        adManager.onAdFail(this, "2001");
        Logger.log(msg);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A fresh AdInfo is built on each successful load; type 2 matches this class's slot name
        // "2".
        adInfo = new AdInfo();
        adInfo.setDesc(nativeAd.getAdBodyText());
        adInfo.setType(2);
        adInfo.setCallToActionText(nativeAd.getAdCallToAction());
        adInfo.setTitle(nativeAd.getAdHeadline());

        adManager.onNewAd(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        adManager.onAdClicked(this);

        // The click is reported under slot "2" with this placement id, and ClickHandler decides
        // from adConfig whether network 2 clicks are allowed.
        NetworkEventReporter.getInstance().reportClick(context, "2", placementId, ClickHandler.isAllowed(adConfig, 2), 1, ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
