/*
 * Shows a MoPubNative ad rendered through AdtMoPubStaticNativeAdRenderer inside a RelativeLayout
 * that the constructor adds to the Activity's content at the bottom centre. preloadAd requests in
 * the background and keeps the answer in mLoadedNativeAd with isLoaded set. load renders that ad
 * through registerAd, or makes its own request whose answer goes to onNativeLoad and then to
 * IFbLoadStateListener. registerAd uses up the stored ad and then preloads. isLoading keeps either
 * path from starting a second request.
 */
package com.pelrenix.adutil.facebookad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelrenix.adutil.AreaNativeAd;
import com.pelrenix.adutil.MyLog;
import com.pelrenix.adutil.ScreenSize;
import com.pelrenix.adutil.interfaze.IFbLoadStateListener;
import com.mopub.nativeads.AdtMoPubStaticNativeAdRenderer;
import com.mopub.nativeads.AdtViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.witch.candy.sweetgame.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FbAreaNativeAd extends AreaNativeAd implements MoPubNative.MoPubNativeNetworkListener {

    private AdtMoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer;
    private Activity activity;
    private MoPubNative mNativeAd;
    private RelativeLayout mRelativeLayout;
    /**
     * This is the ad waiting to be rendered. registerAd clears it after use.
     */
    private NativeAd mLoadedNativeAd;
    private boolean isLoading = false, isLoaded = false;
    private MoPubNative mPreload;
    private IFbLoadStateListener listener;

    /**
     * One fixed placement id is used for every request made here.
     */
    private String placeId = "66376dd5bbb640fe929554aa726a313f";

    FbAreaNativeAd(Activity context, IFbLoadStateListener listener) {
        super(context);
        activity = context;
        this.listener = listener;
        // The container is added to the screen, still empty, during construction.
        addRootView();
    }

    private void addRootView() {
        mRelativeLayout = new RelativeLayout(activity);

        // Width is mWidth and height is getDimen(190), with a getDimen(10) bottom margin.
        // Bottom-centre gravity puts the container at the bottom middle of the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, ScreenSize.getDimen(activity, 190));
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.bottomMargin = ScreenSize.getDimen(activity, 10);
        activity.addContentView(mRelativeLayout, params);


        // Each id bound here must exist in mopub_native_ad_layout, because the renderer fills the
        // views it finds through them.
        AdtViewBinder viewBinder = new AdtViewBinder.Builder(getLayoutId())
                .privacyInformationIconImageId(R.id.privacy_information_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .iconImageId(R.id.native_ad_icon_image)
                .mainImageId(R.id.native_ad_main_image)
                .callToActionId(R.id.ad_btn)
                .mediaViewId(R.id.mediaView)
                .adIconViewID(R.id.iconMediaView)
                .build();

        moPubStaticNativeAdRenderer = new AdtMoPubStaticNativeAdRenderer(viewBinder, activity);
        moPubStaticNativeAdRenderer.setAdParent(mRelativeLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mopub_native_ad_layout;
    }

    void preloadAd() {
        MyLog.showLog("FbAreaNativePreLoading");
        if (isLoading) {
            return;
        }
        isLoading = true;
        MoPubNative.MoPubNativeNetworkListener preloadListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // After onDestroy the preload is dropped: a late answer leaves nothing loaded.
                isLoaded = mPreload != null;
                isLoading = false;
                // The request that answered becomes mNativeAd, and its ad is kept for registerAd.
                mNativeAd = mPreload;
                mLoadedNativeAd = nativeAd;
                Log.w("InitUtils", "Area At native onADReady");
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // A failure only clears isLoading, so the next preloadAd or load can request
                // again.
                isLoading = false;
                Log.w("InitUtils", "Area At native error = " + errorCode);
            }
        };
        mPreload = new MoPubNative(activity, placeId, preloadListener);
        mPreload.registerAdRenderer(moPubStaticNativeAdRenderer);
        mPreload.makeRequest();
    }

    @Override
    public void registerAd() {
        // With no stored ad, only a preload is started.
        if (mLoadedNativeAd != null) {
            mRelativeLayout.removeAllViews();
            // The ad view is created without a parent, added with full width and wrapped height,
            // then prepared before it is rendered.
            View adView = moPubStaticNativeAdRenderer.createAdView(activity, null);
            mRelativeLayout.addView(adView, MATCH_PARENT, WRAP_CONTENT);
            mLoadedNativeAd.prepare(adView);
            mLoadedNativeAd.renderAdView(adView);
            // The ad is cleared so it cannot be rendered twice. isLoaded goes false until the next
            // ad arrives.
            mLoadedNativeAd = null;
            isLoaded = false;
            addAdShow();
        }
        preloadAd();
    }

    private void addAdShow() {
        // Nothing is added when the Activity has no android.R.id.content view.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent != null) {
            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            mRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
            parent.addView(getView(), contentParams);
            mRelativeLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            areaParams.bottomMargin = ScreenSize.getDimen(activity, 20);
            mRelativeLayout.addView(getView(), areaParams);
        }
    }

    @Override
    public void load() {
        Log.w("InitUtils", "FbAreaNativeLoading");
        // A preloaded ad is rendered at once, with no new request.
        if (isLoaded) {
            registerAd();
            return;
        }
        if (!isLoading) {
            // This request reports to this object, so its answer reaches onNativeLoad and then the
            // manager.
            mNativeAd = new MoPubNative(activity, placeId, this);
            mNativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);
            mNativeAd.makeRequest();
        }
        // isLoading is set whether or not a request was just made.
        isLoading = true;
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        isLoaded = true;
        isLoading = false;
        mLoadedNativeAd = nativeAd;
        // The manager's onAreaNativeLoaded calls registerAd only while area native ads are wanted.
        listener.onAreaNativeLoaded();
        Log.w("InitUtils", "Area At native onADReady");
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        Log.e("renk>AreaNativeAdError", "FbAreaNativeAdError");
        // No AdError exists for this failure, so null is passed, and the manager's handler allows
        // for that.
        listener.onAreaNativeError(null);
        isLoading = false;
    }

    /**
     * The container is emptied but stays attached to the content, ready for the next registerAd.
     */
    void hideAreaNative() {
        if (mRelativeLayout != null) {
            mRelativeLayout.removeAllViews();
        }
    }

    public void onDestroy() {
        hideAreaNative();
        // Clearing isLoaded and the request references makes a late preload answer leave nothing
        // loaded.
        isLoaded = false;
        mNativeAd = null;
        mPreload = null;
        if (mLoadedNativeAd != null) {
            mLoadedNativeAd.destroy();
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
