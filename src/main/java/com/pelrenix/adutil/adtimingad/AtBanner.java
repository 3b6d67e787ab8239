/*
 * Loads one banner ad after the shared init flag allows it. When the SDK reports the banner ready,
 * it is pinned to the bottom of the activity's content on the UI thread. The singleton keeps the
 * BannerAd so that hideBanner and showBanner can toggle its visibility, and both do nothing until
 * init has created it. A click on the banner sets AtController.isAdClick, so the resume ad skips
 * its next show.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;

public class AtBanner {
    private static AtBanner atBanner=null;
    private BannerAd bannerAd;

    private AtBanner(){
    }

    public static AtBanner getInstance(){
        if(atBanner==null) atBanner=new AtBanner();
        return atBanner;
    }

    public void init(final Activity activity){
        // Returns without loading anything unless adInitFlag is exactly 1; with its default of 0
        // the banner is never created.
        if(AtController.adInitFlag!=1)return;

        BannerAdListener bannerAdListener=new BannerAdListener(){

            @Override
            public void onADReady() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity= Gravity.BOTTOM;
                            // The parent check stops a second ready callback from adding the same
                            // view again, which Android rejects for a view that already has a
                            // parent.
                            if(bannerAd.getParent()==null) activity.addContentView(bannerAd,params);
                            Log.d("InitUtils", "banner onADReady");
                        }catch(Exception e){e.printStackTrace();}
                    }
                });
            }

            @Override
            public void onADClick() {
                AtController.isAdClick=true;
            }

            @Override
            public void onADFail(String error) {
                Log.d("InitUtils", "Ad banner error = "+error);
            }
        };


        // The SDK gets the application context rather than the activity; only the UI-thread work
        // in the listener uses the activity.
        bannerAd=new BannerAd(activity.getApplicationContext(), AtConfiguration.BANNER_ID);
        bannerAd.setListener(bannerAdListener);
        bannerAd.loadAd(activity.getApplicationContext());
    }

    public void hideBanner(){
        if(bannerAd!=null) bannerAd.setVisibility(View.INVISIBLE);
    }

    public void showBanner(){
        if(bannerAd!=null) bannerAd.setVisibility(View.VISIBLE);
    }

}
