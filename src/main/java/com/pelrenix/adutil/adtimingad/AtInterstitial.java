/*
 * Keeps one MoPub interstitial preloaded and shows it on request. init stores the activity and the
 * listener, then starts the first load. The listener loads a replacement after each dismissal, so
 * the singleton keeps trying to hold a ready ad. isLoading is set when a request goes out and is
 * cleared by the loaded or failed callback, which stops show and loadAd from sending a second
 * request while one is pending.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelrenix.adutil.MyLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AtInterstitial {
    private static AtInterstitial sAtInterstitial=null;
    private MoPubInterstitial interstitialAd;
    private Activity mActivity;
    /**
     * Package-private; true from load() until the SDK reports the ad loaded or failed.
     */
    boolean isLoading;
    private MoPubInterstitial.InterstitialAdListener adListener;

    public static AtInterstitial getInstance(){
        if(sAtInterstitial==null){
            sAtInterstitial=new AtInterstitial();
        }
        return sAtInterstitial;
    }

    private AtInterstitial(){

    }

    public void init(final Activity activity){
        mActivity=activity;
        adListener=new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                isLoading=false;
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                MyLog.showLog("AtInterstitial onADFail "+errorCode);
                isLoading=false;
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AtController.isAdClick=true;
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Reloading on dismissal gets a fresh ad ready for the next show.
                loadAd();
            }
        };

        loadAd();
    }

    public void loadAd() {
        // A new instance is built only if none exists, or if the current one is neither ready nor
        // loading, so a ready ad is never thrown away.
        if(interstitialAd==null || (!interstitialAd.isReady() && !isLoading)) {
            interstitialAd = new MoPubInterstitial(mActivity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setInterstitialAdListener(adListener);
            interstitialAd.load();
            isLoading=true;
        }
    }

    /**
     * Does nothing before init has made an instance. If the ad is not ready and no request is
     * pending, for example after a failed load, it starts a load instead of showing, and the
     * caller must call show again later.
     */
    public void show(){
        if(interstitialAd!=null){
            if(Looper.getMainLooper()!=Looper.myLooper()){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }else{
                MyLog.showLog("AtInterstitial show");
                if(interstitialAd.isReady()) {
                    interstitialAd.show();
                }else if(!isLoading){
                    loadAd();
                }
            }
        }
    }

}
