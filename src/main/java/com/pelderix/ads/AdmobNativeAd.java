/*
 * Wraps a Google Mobile Ads unified native ad request behind the controller's native-ad interface.
 * load builds an AdLoader that reports back to this object and adds an AdListener that turns load
 * failures and ad openings into controller fail and click calls. When an ad arrives,
 * onUnifiedNativeAdLoaded keeps it, copies its headline, body and call-to-action into adInfo and
 * passes this to the controller. createViewEvent wraps the stored ad in a new view, so it relies
 * on an ad having loaded first. destroy releases both the view and the ad.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeAd extends BaseNativeAd implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private UnifiedNativeAd nativeAd;
    private AdConfig adConfig;
    private Context context;
    private String adUnitId;


    public AdmobNativeAd(Context context, AdConfig adConfig, String adUnitId, NativeAdController adManager) {
        super(adManager);
        this.adConfig = adConfig;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public String getSlotName() {
        return "1";
    }


    @Override
    public void load() {
        // Without a context no loader can be built, so the failure goes to the controller at once
        // and no request is sent.
        if (context == null) {
            timedOut.set(false);
            adManager.onAdFail(this, "2008");
            return;
        }

        // The timed-out mark is cleared before every request, so this request's result is reported
        // unless it times out.
        timedOut.set(false);
        AdLoader.Builder adBuilder = new AdLoader.Builder(context.getApplicationContext(), adUnitId);
        adBuilder.forUnifiedNativeAd(this);
        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        // Only a single image per image asset is requested.
        nativeAdOptions.setRequestMultipleImages(false);
        adBuilder.withNativeAdOptions(nativeAdOptions.build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        String errorStr = "admob status:" + errorCode;
                        // The controller always gets the same fixed failure code here; the SDK's
                        // own error code only reaches the log.
                        adManager.onAdFail(AdmobNativeAd.this, "2001");
                        Logger.log(errorStr);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // An opened ad is reported to the controller as a click.
                        adManager.onAdClicked(AdmobNativeAd.this);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public INativeViewEvent createViewEvent(Context context) {
        // Any earlier view is destroyed before a new one replaces it, so each call leaves only the
        // latest view held.
        if (nativeView != null) {
            nativeView.destroy();
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        nativeView = new AdmobNativeAdView(context, nativeAd, adView);
        return nativeView;
    }

    @Override
    public void destroy() {
        if (nativeView != null) {
            nativeView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            // adInfo is cleared only when an ad had actually loaded.
            adInfo = null;
        }
    }

    /**
     * Stores the loaded ad, fills its info and reports it to the controller.
     *
     * @param unifiedNativeAd The {UnifiedNativeAd} that has loaded.
     */
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAd = unifiedNativeAd;
        adInfo = new AdInfo();
        adInfo.setType(1);
        adInfo.setTitle(unifiedNativeAd.getHeadline());
        adInfo.setDesc(unifiedNativeAd.getBody());
        adInfo.setCallToActionText(unifiedNativeAd.getCallToAction());
        adManager.onNewAd(this);
    }
}
