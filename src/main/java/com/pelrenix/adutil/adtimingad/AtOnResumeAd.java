/*
 * Shows a MoPub interstitial the first time one loads, and again whenever the user comes back to
 * the app after leaving it. init registers lifecycle callbacks on the application that count a
 * pause as leaving the app when no resume follows within 200 ms, then starts the first load. A
 * resume after such an exit shows the ad unless an ad click caused the exit, read from
 * AtController.isAdClick, which this class clears on every resume. After each dismissal the ad is
 * loaded again, and isLoading blocks duplicate requests.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelrenix.adutil.MyLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AtOnResumeAd {
    private static AtOnResumeAd sAtOnResumeAd=null;
    private MoPubInterstitial interstitialAd;
    /**
     * True until the first successful load, which shows that ad at once and only that one time.
     */
    private boolean isFirst=true;
    private String adUnitId="YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    private Activity mActivity;
    private MoPubInterstitial.InterstitialAdListener adListener;
    private boolean isLoading=false;

    public static AtOnResumeAd getInstance(){
        if(sAtOnResumeAd==null){
            sAtOnResumeAd=new AtOnResumeAd();
        }
        return sAtOnResumeAd;
    }

    private AtOnResumeAd(){

    }

    public void init(final Activity activity){
        mActivity=activity;
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // These flags live in the callback object and are shared by every activity of the app,
            // so the whole app counts as one unit for exit detection.
            boolean isResumed;
            boolean isExit;
            // Bound to the looper of the thread that runs init, which AtController makes the main
            // thread.
            Handler handler=new Handler();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                isResumed=true;
                // Example: the app goes to the background, the pause at 0 ms sees no resume by 200
                // ms and sets isExit; the resume on return then shows the ad. A switch between
                // activities pauses one and resumes the next within 200 ms, so isExit stays false.
                if(isExit && !AtController.isAdClick) {
                    show();
                }
                // Cleared on every resume, so a click suppresses only the one resume that follows
                // it.
                AtController.isAdClick=false;
                isExit=false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isResumed=false;
                // Treat the app as left only if no activity resumes shortly after the pause
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isResumed){
                            isExit=true;
                        }
                    }
                },200);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        adListener=new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                MyLog.showLog("AtInterstitial onADReady");
                // show runs before isFirst is cleared and while isLoading is still true, but show
                // checks isReady first, so the ad that has just loaded is shown.
                if(isFirst) {
                    show();
                    isFirst=false;
                }
                isLoading=false;
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                MyLog.showLog("AtOnResumeAd onADFail "+errorCode);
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
                loadAd();
            }
        };

        loadAd();
    }

    /**
     * Whenever no request is pending, a new instance replaces the current one without checking
     * whether that one is ready; show avoids this by checking isReady first.
     */
    public void loadAd(){
        if(!isLoading) {
            interstitialAd = new MoPubInterstitial(mActivity, adUnitId);
            interstitialAd.setInterstitialAdListener(adListener);
            interstitialAd.load();
            isLoading=true;
        }
    }

    /**
     * Does nothing before init has made an instance and posts itself to the main thread when
     * needed. It shows a ready ad, or starts a load when none is pending.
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
            }else {
                MyLog.showLog("AtOnResumeAd show");
                if(interstitialAd.isReady()) {
                    interstitialAd.show();
                }else if(!isLoading){
                    loadAd();
                }
            }
        }
    }
}
