/*
 * Adapts a Google Mobile Ads unified native ad to the SDK's NativeAdView through INativeViewEvent.
 * The constructor nests a new RelativeLayout inside the given UnifiedNativeAdView. registerView
 * maps the root's title, description, call-to-action, media and icon slots onto the unified view,
 * moves the root's other children into that layout and attaches the unified view to the root.
 * destroy destroys the unified view and clears the media and icon references.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressLint("ViewConstructor")
public class AdmobNativeAdView implements INativeViewEvent {

    /**
     * Receives the root view's own children in registerView, so they end up nested inside
     * unifiedAdView.
     */
    private RelativeLayout container;
    private UnifiedNativeAdView unifiedAdView;
    private UnifiedNativeAd nativeAd;
    private MediaView mediaView;
    private AdIconView adIconView;

    /**
     * container is attached to unifiedAdView here, so registerView can fill it later.
     */
    public AdmobNativeAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedAdView) {
        this.unifiedAdView = unifiedAdView;
        this.nativeAd = nativeAd;
        container = new RelativeLayout(context);
        unifiedAdView.addView(container);
    }

    @Override
    public void destroy() {
        Log.d("adt", "AdmobNativeAdView destroy");
        if (unifiedAdView != null) {
            unifiedAdView.destroy();
        }
        mediaView = null;
        adIconView = null;
    }

    @Override
    public void registerView(NativeAdView rootView) {
        if (nativeAd == null) {
            Log.w("adt", "empty unifiedNativeAd");
        }

        // Keeps the root's media placeholder so the media block below can fill it.
        if (rootView.getMediaView() != null) {
            mediaView = rootView.getMediaView();
            rootView.setMediaView(mediaView);
        }

        if (rootView.getAdIconView() != null) {
            adIconView = rootView.getAdIconView();
            rootView.setAdIconView(adIconView);
        }

        if (rootView.getTitleView() != null) {
            unifiedAdView.setHeadlineView(rootView.getTitleView());
        }

        if (rootView.getDescView() != null) {
            unifiedAdView.setBodyView(rootView.getDescView());
        }

        if (rootView.getCallToActionView() != null) {
            unifiedAdView.setCallToActionView(rootView.getCallToActionView());
        }

        // Media View
        if (mediaView != null) {
            mediaView.removeAllViews();
            // A Google MediaView is built inside the SDK placeholder, centred, and registered as
            // the unified view's media view.
            com.google.android.gms.ads.formats.MediaView mv = new com.google.android.gms.ads.formats.MediaView(rootView.getContext());
            mediaView.addView(mv);
            RelativeLayout.LayoutParams mrl = (RelativeLayout.LayoutParams) mv.getLayoutParams();
            mrl.addRule(RelativeLayout.CENTER_IN_PARENT);
            unifiedAdView.setMediaView(mv);
        }

        // ICON View
        if (adIconView != null) {
            // The icon is only set when the ad supplies a drawable; otherwise the placeholder is
            // left as is and no icon view is registered.
            if ((nativeAd.getIcon() != null) && (nativeAd.getIcon().getDrawable() != null)) {
                adIconView.removeAllViews();
                ImageView iconImage = new ImageView(rootView.getContext());
                adIconView.addView(iconImage);
                iconImage.setImageDrawable(nativeAd.getIcon().getDrawable());
                // Non-null because addView gave the ImageView default layout params.
                ViewGroup.LayoutParams layoutParams = iconImage.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                unifiedAdView.setIconView(adIconView);
            }
        }

        // move the child views into the container held by the unifiedNativeAdView, from the last
        // one back, so removing a child does not shift the ones still to be moved
        int childCount = rootView.getChildCount();
        // Adding each child at index 0 while walking backwards keeps the original order: for
        // A,B,C, C is added first, then B gives B,C, then A gives A,B,C.
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = rootView.getChildAt(i);
            if (!(childAt instanceof UnifiedNativeAdView)) {
                rootView.removeView(childAt);
                container.addView(childAt, 0);
            }
        }

        // Called after every asset view is assigned to the unified view.
        unifiedAdView.setNativeAd(nativeAd);
        rootView.addView(unifiedAdView);
        // The root's padding moves onto container and the root's is zeroed, so the content keeps
        // its inset without it being applied twice.
        container.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                rootView.getPaddingRight(), rootView.getPaddingBottom());
        rootView.setPadding(0, 0, 0, 0);
    }
}
