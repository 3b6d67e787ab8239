/*
 * Manages a MoPub rewarded video for a single ad unit through the SDK's static MoPubRewardedVideos
 * API, which holds the cached video for each unit id. init builds the listener, initialises the
 * SDK with an empty mediation settings array, registers the listener and requests the first video.
 * Closing a video starts the next load. isLoading, set only when a request is actually sent, keeps
 * loadAd and show from sending a duplicate request.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pelrenix.adutil.MyLog;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public class AtMoPubRewardedVideo {
    private static AtMoPubRewardedVideo sRewardedVideoAd=null;
    private Activity mActivity;
    private boolean isLoading;
    private MoPubRewardedVideoListener mListener;
    /**
     * The same unit id is used to load, to check availability and to show, so changing it here
     * changes all three.
     */
    private String adUnitId="YOUR_MOPUB_REWARDED_AD_UNIT_ID";

    private AtMoPubRewardedVideo(){
    }

    public static AtMoPubRewardedVideo getInstance(){
        if(sRewardedVideoAd==null) sRewardedVideoAd=new AtMoPubRewardedVideo();
        return sRewardedVideoAd;
    }

    public void init(final Activity activity){
        mActivity=activity;
        mListener= new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                isLoading=false;
                MyLog.showLog("AtRewardedVideo VideoAdLoaded");
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                isLoading = false;
                MyLog.showLog("AtRewardedVideo onADFail " + errorCode);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {

            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {

            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                MyLog.showLog("AtRewardedVideo VideoAdClosed");
                loadAd();
            }

            // Left empty, so this class does no reward handling when a video completes.
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

            }

        };

        MediationSettings[] mediationSettings=new MediationSettings[]{};
        // The SDK is initialised and the listener set before loadAd runs, so the result of the
        // first load reaches the listener.
        MoPubRewardedVideos.initializeRewardedVideo(mActivity, mediationSettings);
        MoPubRewardedVideos.setRewardedVideoListener(mListener);
        loadAd();
    }


    public void loadAd(){
        // isLoading is set only when a request goes out (no video cached). Only the load success or
        // failure callbacks clear it.
        if(!isLoading){
            // Example: if a video is already cached for the unit, hasRewardedVideo returns true,
            // isLoading stays false and no request is sent.
            isLoading=!MoPubRewardedVideos.hasRewardedVideo(adUnitId);
            if(isLoading) MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        }
    }

    /**
     * Posts itself to the main thread when needed. It shows only if the SDK holds a video for the
     * unit; otherwise it starts a load when none is pending, and the caller must retry.
     */
    public void show(){
        if(Looper.getMainLooper()!=Looper.myLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }else {
            if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                MoPubRewardedVideos.showRewardedVideo(adUnitId);
            } else if (!isLoading) {
                loadAd();
            }
        }
    }

}
