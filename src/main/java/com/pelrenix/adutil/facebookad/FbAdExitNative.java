/*
 * Keeps one native ad ready for an exit screen and shows it inside a fixed-size RelativeLayout
 * handed to IExitNativeListener. preloadAd starts a NativeAd request with this object as listener,
 * and onADReady promotes that request to mNativeAd and sets isLoaded. loadAd either builds the ad
 * view through onCreateView or reports an error and preloads, so a loadAd with no earlier
 * preloadAd reports an error first. Each show clears isLoaded and preloads the next ad, and
 * onDestroy drops both ads.
 */
package com.pelrenix.adutil.facebookad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.pelrenix.adutil.MyLog;
import com.pelrenix.adutil.ScreenSize;
import com.pelrenix.adutil.interfaze.IExitNativeListener;
import com.witch.candy.sweetgame.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class FbAdExitNative implements NativeAdListener {

    private Context context;
    private IExitNativeListener listener;
    /**
     * mPreLoad is the request in flight. mNativeAd is the ad promoted from it in onADReady and
     * registered by onCreateView.
     */
    private NativeAd mNativeAd, mPreLoad;
    private NativeAdView mNativeAdView;
    private RelativeLayout mRelativeLayout;
    private AdInfo mAdInfo;
    private String placeId;
    /**
     * The constructor converts these start values through ScreenSize.getDimen, and from then on
     * they hold the container's layout size.
     */
    private int mWidth = 320, mHeight = 250;
    /**
     * isLoaded means a promoted ad is waiting to be shown. isLoading stops preloadAd from starting
     * a second request while one is outstanding.
     */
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

    /**
     * Only one request may be in flight. A success keeps the ad in mNativeAd for the next loadAd.
     */
    public void preloadAd() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mPreLoad = new NativeAd(context, placeId);
        mPreLoad.setListener(this);
        mPreLoad.loadAd(context);
    }

    @Override
    public void onADReady(AdInfo adInfo) {
        isLoading = false;
        // The ad is taken from mPreLoad, not from the callback, which supplies only the AdInfo
        // used for the texts.
        mNativeAd = mPreLoad;
        // After onDestroy the preload is dropped: a late answer leaves nothing loaded.
        isLoaded = mNativeAd != null;
        mAdInfo = adInfo;
    }

    @Override
    public void onADFail(String error) {
        // A failure only clears isLoading, so a later preloadAd can retry. isLoaded keeps whatever
        // value it had.
        isLoading = false;
        MyLog.showLog("ExitNative onADFail " + error);
    }

    @Override
    public void onADClick(AdInfo adInfo) {
        listener.onExitNativeClick();
    }

    private int getLayoutId() {
        return R.layout.ad_candy_native_ad;
    }

    /**
     * A preloaded ad is shown at once. Otherwise the listener is told and a preload starts for the
     * next call.
     */
    public void loadAd() {
        if (isLoaded) {
            onCreateView();
        } else {
            listener.onExitNativeError();
            preloadAd();
        }
    }

    /**
     * Lays the preloaded ad out in the container, hands the container to the listener and
     * preloads the next ad.
     */
    private void onCreateView() {
        // The container is emptied and detached before reuse, so it holds only the new ad view and
        // has no parent when the listener attaches it again.
        removeView();
        // The ad is shown only once. Only the preload at the end can set isLoaded again, and only
        // when a new ad arrives.
        isLoaded = false;
        mNativeAdView = new NativeAdView(context);
        // The lookups below need the ids mediaView and iconMediaView as ViewGroups, and
        // native_ad_title, native_ad_text and ad_btn as TextViews, in this layout. Otherwise the
        // casts throw.
        LayoutInflater.from(context).inflate(getLayoutId(), mNativeAdView);
        MediaView mediaView = new MediaView(context);
        ((ViewGroup) mNativeAdView.findViewById(R.id.mediaView)).addView(mediaView, MATCH_PARENT, MATCH_PARENT);
        mNativeAdView.setMediaView(mediaView);
        AdIconView adIconView = new AdIconView(context);
        ((ViewGroup) mNativeAdView.findViewById(R.id.iconMediaView)).addView(adIconView, MATCH_PARENT, MATCH_PARENT);
        mNativeAdView.setAdIconView(adIconView);
        mNativeAdView.setTitleView(mNativeAdView.findViewById(R.id.native_ad_title));
        mNativeAdView.setDescView(mNativeAdView.findViewById(R.id.native_ad_text));
        mNativeAdView.setCallToActionView(mNativeAdView.findViewById(R.id.ad_btn));
        ((TextView) mNativeAdView.getTitleView()).setText(mAdInfo.getTitle());
        ((TextView) mNativeAdView.getDescView()).setText(mAdInfo.getDesc());
        ((TextView) mNativeAdView.getCallToActionView()).setText(mAdInfo.getCallToActionText());
        // The ad is registered after its texts are filled and before the view goes into the
        // container.
        mNativeAd.registerView(mNativeAdView);
        mRelativeLayout.addView(mNativeAdView, MATCH_PARENT, MATCH_PARENT);
        listener.onExitNativeShow(mRelativeLayout);
        preloadAd();
    }

    public void onDestroy() {
        // Clearing isLoaded first keeps loadAd from showing anything until a new ad is promoted.
        this.isLoaded = false;
        removeView();
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        if (mPreLoad != null) {
            mPreLoad = null;
        }
    }

    /**
     * Takes the shown ad out of the container, and the container off the screen it was added to.
     */
    public void removeView() {
        mRelativeLayout.removeAllViews();
        if (mRelativeLayout.getParent() != null) {
            ((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
