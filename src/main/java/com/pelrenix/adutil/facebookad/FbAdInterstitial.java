/*
 * Wraps an InterstitialAd and reports its outcome to IFbLoadStateListener. interstitialAd is
 * filled in two ways. loadInterstitial requests with this object as listener, so onAdLoaded tells
 * the listener, which can then call show. preLoadAd requests in the background with an inner
 * listener that, on success, sets isLoaded, promotes mPreloadAd and points it at this object. Once
 * loaded, loadInterstitial shows at once, and dismissal clears isLoaded.
 */
package com.pelrenix.adutil.facebookad;

import android.content.Context;
import android.util.Log;

import com.pelrenix.adutil.AdCommonVar;
import com.pelrenix.adutil.MyLog;
import com.pelrenix.adutil.interfaze.IFbLoadStateListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbAdInterstitial implements InterstitialAdListener {

    private InterstitialAd interstitialAd;
    private Context mContext;
    private String placeId;
    private IFbLoadStateListener listener;
    /**
     * isLoaded is set only by a successful preload and cleared by dismissal or onDestroy.
     * isLoading is checked only by preLoadAd.
     */
    private boolean isLoaded, isLoading;

    public FbAdInterstitial(Context mContext, String placeId, IFbLoadStateListener listener) {
        this.placeId = placeId;
        this.mContext = mContext;
        this.listener = listener;
    }

    public void loadInterstitial() {
        // A preloaded ad is shown at once. Without one, a new request is made, and its answer
        // reaches onAdLoaded.
        if (isLoaded) {
            show();
            return;
        }
        // Unlike preLoadAd, this path does not check isLoading and starts a request even while a
        // preload is outstanding.
        isLoading = true;
        interstitialAd = new InterstitialAd(mContext, AdCommonVar.FbInterstitialPID);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    public void show() {
        if (interstitialAd != null)
            interstitialAd.show();
    }

    /**
     * The preload is kept apart so interstitialAd is replaced only after the preload succeeds.
     */
    private InterstitialAd mPreloadAd;

    public void preLoadAd() {
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        mPreloadAd = new InterstitialAd(mContext, AdCommonVar.FbInterstitialPID);
        mPreloadAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed preload only clears isLoading, so the next preLoadAd can try again.
                isLoading = false;
                MyLog.showLog("Fb interstitial preload onError " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isLoaded = true;
                isLoading = false;
                // After promotion, the ad's dismissal, errors and clicks go to the outer handlers,
                // so they reach the manager's listener.
                interstitialAd = mPreloadAd;
                interstitialAd.setAdListener(FbAdInterstitial.this);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mPreloadAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissal ends the loaded ad's use. The next loadInterstitial then requests again
        // instead of showing.
        isLoaded = false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        isLoading = false;
        listener.onAdInterstitialError(adError);
        Log.e("renk>Interstitial", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        isLoading = false;
        // An ad loaded through loadInterstitial is never marked isLoaded. The listener decides
        // whether to show it.
        listener.onAdInterstitialLoaded(ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        isLoading = false;
        listener.onAdInterstitialClick(ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Only the current interstitialAd is destroyed. Clearing isLoaded makes the next show request
     * start a fresh load.
     */
    void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        isLoaded = false;
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
