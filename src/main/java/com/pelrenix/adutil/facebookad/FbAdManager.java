/*
 * Holds one process-wide instance that builds the banner, interstitial and area native ad wrappers
 * for one Activity and routes their results. init must run first. It stores the Activity and the
 * IFbAdErrorListener, then creates each wrapper. Banner and interstitial also need a non-empty
 * placement id in AdCommonVar. Banner and area native start preloading at once. Show requests use
 * a preloaded ad or report through IFbAdErrorListener. Load callbacks arrive through
 * IFbLoadStateListener, and banner and area native display only when AdController's flags allow
 * it.
 */
package com.pelrenix.adutil.facebookad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pelrenix.adutil.AdCommonVar;
import com.pelrenix.adutil.AdController;
import com.pelrenix.adutil.MyLog;
import com.pelrenix.adutil.interfaze.IFbAdErrorListener;
import com.pelrenix.adutil.interfaze.IFbLoadStateListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class FbAdManager implements IFbLoadStateListener {

    /**
     * The Activity from init stays reachable through this static instance, and the lint warning
     * for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static FbAdManager fbAdManager;

    private IFbAdErrorListener iFbAdErrorListener;

    private FbBanner fbBanner;

    private FbAdInterstitial fbAdInterstitial;

    private FbAreaNativeAd fbAreaNativeAd;
    private Activity activity;

    /**
     * The instance is created lazily on the first call. The synchronized recheck stops two threads
     * that both saw null from each creating one.
     */
    public static FbAdManager getInstance() {
        if (fbAdManager == null) {
            synchronized (FbAdManager.class) {
                if (fbAdManager == null) {
                    fbAdManager = new FbAdManager();
                }
            }
        }
        return fbAdManager;
    }

    private FbAdManager() {
    }

    /**
     * Each call builds new wrappers. The show methods need this first, because iFbAdErrorListener
     * is null until then.
     */
    public void init(Activity context, IFbAdErrorListener iFbAdErrorListener) {
        activity = context;
        this.iFbAdErrorListener = iFbAdErrorListener;

        MyLog.showLog("initFbManager");
        initBanner();
        initNativeBanner();
        initAreaNative();
        initInterstitial();
    }

    private void initBanner() {
        MyLog.showLog("initFb_banner");
        if (activity != null && !TextUtils.isEmpty(AdCommonVar.FbBannerPID)) {
            fbBanner = new FbBanner(activity, AdCommonVar.FbBannerPID, this);
            fbBanner.preloadAd();
        }
    }

    public void loadBanner() {
        // Only a banner with a finished preload is shown. Otherwise the error listener is told,
        // and no new preload starts here.
        if (fbBanner != null && fbBanner.isLoaded()) {
            fbBanner.addAndLoad();
        } else {
            iFbAdErrorListener.onFbBannerError();
            MyLog.showLog("onFbAdBanner have no preload");
        }
    }

    public void hideBanner() {
        if (fbBanner != null) {
            // Preloading right after hiding readies the next loadBanner. preloadAd returns early
            // if a request is already outstanding.
            fbBanner.removeAd();
            fbBanner.preloadAd();
        }
    }

    @Override
    public void onAdBannerError(AdError error) {
        iFbAdErrorListener.onFbBannerError();
        MyLog.showLog("onAdBannerError: " + error.getErrorMessage());
    }

    @Override
    public void onAdBannerLoaded(Ad ad) {
        // This is reached when addAndLoad's fresh request succeeds, and the banner is added only
        // while AdController wants banners shown.
        if (AdController.getInstance().isShowBanner)
            fbBanner.loadAdShow();
    }

    @Override
    public void onAdBannerClick(Ad ad) {
        MyLog.showLog("onAdBannerClick>FbManager");
    }

    private void initNativeBanner() {
        MyLog.showLog("initNativeManager_banner");
        if (activity != null && !TextUtils.isEmpty(AdCommonVar.FbNativeBannerPID)) {
        }
    }

    @Override
    public void onAdNativeBannerError(AdError adError) {
        // The error is passed on only while banners are wanted, but it is always logged.
        if (AdController.getInstance().isShowBanner) {
            iFbAdErrorListener.onFbNativeBannerError();
        }
        MyLog.showLog("FbManager NativeBannerError " + adError.getErrorMessage());
    }

    @Override
    public void onAdNativeBannerLoaded(Ad ad) {
        if (AdController.getInstance().isShowBanner) {
        }
    }

    @Override
    public void onAdNativeBannerClick(Ad ad) {
        MyLog.showLog("onAdNativeBannerClick>FbManager");
    }

    @Override
    public void onAdNativeError() {

    }

    @Override
    public void onAdNativeLoaded() {

    }

    @Override
    public void onAdNativeClick() {

    }

    private void initInterstitial() {
        MyLog.showLog("initFbMan_interstitial");
        if (activity != null && !TextUtils.isEmpty(AdCommonVar.FbInterstitialPID)) {
            fbAdInterstitial = new FbAdInterstitial(activity, AdCommonVar.FbInterstitialPID, this);
        }
    }

    public void showInterstitial() {
        // isLoaded becomes true only after a preload, and init does not preload the interstitial.
        // So the first call after init reports an error and starts the preload that a later call
        // can show.
        if (fbAdInterstitial != null && fbAdInterstitial.isLoaded()) {
            fbAdInterstitial.loadInterstitial();
        } else {
            iFbAdErrorListener.onFbInterstitialError();
            if (fbAdInterstitial != null)
                fbAdInterstitial.preLoadAd();
        }
    }

    @Override
    public void onAdInterstitialError(AdError adError) {
        // This error comes from loadInterstitial's own request. It is reported, and a background
        // preload starts.
        iFbAdErrorListener.onFbInterstitialError();
        if (fbAdInterstitial != null)
            fbAdInterstitial.preLoadAd();
        MyLog.showLog("onAdInterstitialError: " + adError.getErrorMessage());
    }

    @Override
    public void onAdInterstitialLoaded(Ad ad) {
        // An ad from loadInterstitial's own request is shown as soon as it loads.
        fbAdInterstitial.show();
    }

    @Override
    public void onAdInterstitialClick(Ad ad) {
    }

    private void initAreaNative() {
        MyLog.showLog("initFbMan_Area");
        if (activity != null) {
            fbAreaNativeAd = new FbAreaNativeAd(activity, this);
            fbAreaNativeAd.preloadAd();
        }
    }

    public void preloadAreaNativeAd() {
        if (fbAreaNativeAd != null) {
            fbAreaNativeAd.preloadAd();
        }
    }

    public void showAreaNative() {
        if (fbAreaNativeAd != null) {
            // A ready ad is rendered through load, which calls registerAd. Otherwise an error is
            // reported and a preload starts. Before init nothing happens and nothing is reported.
            if (fbAreaNativeAd.isLoaded()) {
                fbAreaNativeAd.load();
            } else {
                iFbAdErrorListener.onFbAreaNativeError();
                fbAreaNativeAd.preloadAd();
            }
        }
    }

    @Override
    public void onAreaNativeError(AdError adError) {
        // adError may be null, so the message falls back to a fixed text.
        iFbAdErrorListener.onFbAreaNativeError();
        // The area native ad reports its failures without an AdError
        Log.e("renk>onAreaNativeError", adError != null ? adError.getErrorMessage() : "FbAreaNativeAdError");
    }

    @Override
    public void onAreaNativeLoaded() {
        // When area native ads are not wanted, the ad stays stored with isLoaded set, and a later
        // showAreaNative can render it.
        if (AdController.getInstance().isShowAreaNative) {
            fbAreaNativeAd.registerAd();
        }
    }

    public void onDestroy() {
        if (fbBanner != null)
            fbBanner.onDestroy();
        if (fbAdInterstitial != null)
            fbAdInterstitial.onDestroy();
        if (fbAreaNativeAd != null)
            fbAreaNativeAd.onDestroy();
    }

    public void hideAreaNative() {
        if (fbAreaNativeAd != null) {
            // The container is emptied, then the next ad is preloaded so a later showAreaNative
            // finds it ready.
            fbAreaNativeAd.hideAreaNative();
            fbAreaNativeAd.preloadAd();
        }
    }
}
