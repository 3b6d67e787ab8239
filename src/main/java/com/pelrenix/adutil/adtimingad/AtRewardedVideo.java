/*
 * Keeps one Google Mobile Ads rewarded video loaded and shows it on request. init builds the
 * listener and starts the first load, and each close starts the next load. The loaded and failed
 * callbacks clear isLoading, so show asks for a new load only when no request is pending. The
 * reward callbacks are empty, so no reward handling happens here.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelrenix.adutil.MyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AtRewardedVideo {
    private static AtRewardedVideo sRewardedVideoAd=null;
    private RewardedVideoAd rewardedVideoAd;
    private Activity mActivity;
    private boolean isLoading;
    private RewardedVideoAdListener mListener;

    public static AtRewardedVideo getInstance(){
        if(sRewardedVideoAd==null) sRewardedVideoAd=new AtRewardedVideo();
        return sRewardedVideoAd;
    }

    public void init(final Activity activity){
        mActivity=activity;
        mListener=new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoading=false;
                MyLog.showLog("AtRewardedVideo VideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                MyLog.showLog("AtRewardedVideo VideoAdClosed");
                loadAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                isLoading=false;
                MyLog.showLog("AtRewardedVideo onADFail "+errorCode);
            }
        };

        loadAd();
    }


    public void loadAd(){
        // Only isLoaded gates a reload, not isLoading, so a call while a request is pending
        // destroys that instance and starts a new request; a video that has loaded is kept.
        if(rewardedVideoAd==null || !rewardedVideoAd.isLoaded()) {
            // The old instance is destroyed with the activity before a new one is requested and
            // given the listener.
            if(rewardedVideoAd!=null) rewardedVideoAd.destroy(mActivity);
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
            rewardedVideoAd.setRewardedVideoAdListener(mListener);
            AdRequest adRequest=new AdRequest.Builder().build();
            rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID",adRequest);
            isLoading=true;
        }
    }

    /**
     * Does nothing before the first load has made an instance and posts itself to the main thread
     * when needed. It shows a loaded video, or starts a load when none is pending, and the caller
     * must call show again later.
     */
    public void show(){
        if(rewardedVideoAd!=null){
            if(Looper.getMainLooper()!=Looper.myLooper()){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }else{
                if(rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }else if(!isLoading){
                    loadAd();
                }
            }
        }
    }

}
