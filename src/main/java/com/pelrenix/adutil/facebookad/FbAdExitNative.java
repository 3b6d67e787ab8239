package com.pelrenix.adutil.facebookad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.pelrenix.adutil.ScreenSize;
import com.pelrenix.adutil.interfaze.IExitNativeListener;
import com.witch.candy.sweetgame.R;

/**
 * Holds a container for an exit-screen native ad. The container's size is fixed when the object is
 * built.
 */
public class FbAdExitNative implements NativeAdListener {

    private Context context;
    private IExitNativeListener listener;
    private NativeAd mNativeAd, mPreLoad;
    private NativeAdView mNativeAdView;
    private RelativeLayout mRelativeLayout;
    private AdInfo mAdInfo;
    private String placeId;
    /**
     * These start as 320 by 250 and are converted by ScreenSize.getDimen in the constructor. After
     * that they hold converted sizes, so converting them again would scale twice.
     */
    private int mWidth = 320, mHeight = 250;
    private boolean isLoaded = false, isLoading = false;

    public FbAdExitNative(Context context, String placeId, IExitNativeListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
        mRelativeLayout = new RelativeLayout(context);
        mWidth = ScreenSize.getDimen(context, mWidth);
        mHeight = ScreenSize.getDimen(context, mHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        mRelativeLayout.setLayoutParams(params);
    }

    public void preloadAd() {
    }

    @Override
    public void onADReady(AdInfo adInfo) {
    }

    @Override
    public void onADFail(String s) {

    }

    @Override
    public void onADClick(AdInfo adInfo) {

    }

    private int getLayoutId() {
        return R.layout.ad_candy_native_ad;
    }

    public void loadAd() {
    }

    private void onCreateView() {
    }

    /**
     * The flag is cleared first so isLoaded() reports false from here on. Dropping both ad
     * references lets them be collected.
     */
    public void onDestroy() {
        this.isLoaded = false;
        removeView();
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        if (mPreLoad != null) {
            mPreLoad = null;
        }
    }

    public void removeView() {
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
