/*
 * Manages a bottom banner AdView of height BANNER_HEIGHT_50 for one Activity and reports to
 * IFbLoadStateListener. preloadAd loads a separate adPreloadView. On success that view becomes
 * adView, isLoaded is set and its events switch to this object. addAndLoad shows a ready adView
 * through loadAdShow. Otherwise it destroys the old view and loads a fresh one, and the manager
 * shows it on load. loadAdShow wraps adView in a new LinearLayout, and removeAd detaches both.
 */
package com.pelrenix.adutil.facebookad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrenix.adutil.AdController;
import com.pelrenix.adutil.MyLog;
import com.pelrenix.adutil.interfaze.IFbLoadStateListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FbBanner implements AdListener {

    private IFbLoadStateListener stateListener;
    private Activity activity;
    /**
     * adView is the view shown or promoted, and adPreloadView is the one still loading.
     */
    private AdView adView, adPreloadView;
    private LinearLayout linearLayout;
    private String placeId;
    /**
     * isLoaded is set only by a successful preload and cleared only by onDestroy, so it stays true
     * after the banner is shown.
     */
    private boolean isLoaded = false, isLoading = false;

    FbBanner(Activity activity, String placeId, IFbLoadStateListener listener) {
        this.activity = activity;
        this.placeId = placeId;
        stateListener = listener;
    }

    void addAndLoad() {
        // The view is detached first, because adding a view that still has a parent to a new
        // wrapper throws IllegalStateException.
        removeAd();
        if (isLoaded) {
            loadAdShow();
        } else {
            // While this fresh request is outstanding, preloadAd returns without starting another.
            isLoading = true;
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(activity, placeId, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(this);
            adView.loadAd();
        }
    }

    void preloadAd() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        adPreloadView = new AdView(activity, placeId, AdSize.BANNER_HEIGHT_50);
        adPreloadView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isLoading = false;
                // A failed preload view is destroyed, and its reference stays until the next
                // preload replaces it.
                adPreloadView.destroy();
                MyLog.showLog("FbBannerAdPreload onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The promoted view this one replaces is destroyed unless a wrapper still holds it.
                if (isLoaded && adView.getParent() == null) {
                    adView.destroy();
                }
                isLoaded = true;
                isLoading = false;
                adView = adPreloadView;
                // Once promoted, the view's errors, loads and clicks go to the outer handlers and
                // so to the manager.
                adView.setAdListener(FbBanner.this);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adPreloadView.loadAd();
    }

    void loadAdShow() {
        if (adView != null) {
            // Each call makes a new wrapper, so the view must first be out of any earlier wrapper,
            // which addAndLoad ensures through removeAd.
            linearLayout = new LinearLayout(activity);
            linearLayout.setGravity(Gravity.BOTTOM);
            linearLayout.addView(adView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // When banners are not wanted, adView still sits in the wrapper, but nothing is added
            // to the screen.
            if (AdController.getInstance().isShowBanner) {
                activity.addContentView(linearLayout, params);
            }
        }
    }

    void removeAd() {
        if (linearLayout != null) {
            // The view leaves the wrapper and any other parent, then the wrapper leaves the
            // screen.
            linearLayout.removeView(adView);
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            if (linearLayout.getParent() != null) {
                ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            }
        }
    }

    void onDestroy() {
        // Views are detached before destroy, and the flags are reset so the next preload starts
        // clean.
        removeAd();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (adPreloadView != null) {
            adPreloadView.destroy();
        }
        if (linearLayout != null) {
            linearLayout = null;
        }
        isLoaded = false;
        isLoading = false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        isLoading = false;
        // Only errors from the fresh or promoted view arrive here, and the manager reports them as
        // banner errors.
        stateListener.onAdBannerError(adError);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        isLoading = false;
        // A fresh load does not set isLoaded. The manager shows it through loadAdShow instead.
        stateListener.onAdBannerLoaded(ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        stateListener.onAdBannerClick(ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
