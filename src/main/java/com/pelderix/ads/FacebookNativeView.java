/*
 * Binds a loaded Facebook NativeAd to the SDK's NativeAdView. registerView collects the present
 * child views as the clickable set and places Facebook's own media and icon views inside the SDK
 * placeholders. It adds an AdChoices badge at the top-right once, then registers everything with
 * the ad. destroy unregisters the ad and drops the placeholder references, so a later registerView
 * finds them again from the NativeAdView.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class FacebookNativeView implements INativeViewEvent {
    private NativeAd nativeAd;
    private AdChoicesView choicesView;
    private MediaView mediaView;
    private AdIconView iconView;

    public FacebookNativeView(Context context, NativeAd ad) {
        nativeAd = ad;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        // Only slots the layout actually provides are added, so a layout without, say, a title
        // still registers the rest.
        List<View> views = new ArrayList<>();

        if (nativeAdView.getMediaView() != null) {
            mediaView = nativeAdView.getMediaView();
            views.add(mediaView);
        }
        if (nativeAdView.getAdIconView() != null) {
            iconView = nativeAdView.getAdIconView();
            views.add(iconView);
        }

        if (nativeAdView.getTitleView() != null) {
            views.add(nativeAdView.getTitleView());
        }
        if (nativeAdView.getDescView() != null) {
            views.add(nativeAdView.getDescView());
        }
        if (nativeAdView.getCallToActionView() != null) {
            views.add(nativeAdView.getCallToActionView());
        }

        // The badge is created only on the first call, so registering again on this instance does
        // not add a second one. The cast throws if its layout params are not RelativeLayout
        // params.
        if (choicesView == null) {
            choicesView = new AdChoicesView(nativeAdView.getContext(), nativeAd, true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) choicesView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nativeAdView.addView(choicesView, params);
        }

        com.facebook.ads.MediaView adMediaView = null;
        if (mediaView != null) {
            // The placeholder is emptied first so repeated registration replaces the Facebook view
            // instead of stacking another.
            mediaView.removeAllViews();
            adMediaView = new com.facebook.ads.MediaView(nativeAdView.getContext());
            mediaView.addView(adMediaView);
        }
        com.facebook.ads.AdIconView adIconView = null;
        if (iconView != null) {
            iconView.removeAllViews();
            adIconView = new com.facebook.ads.AdIconView(nativeAdView.getContext());
            iconView.addView(adIconView);
        }
        // A missing media or icon slot is passed as null.
        nativeAd.registerViewForInteraction(nativeAdView, adMediaView, adIconView, views);

        // Raised after the other children are in place so the badge is drawn above them.
        if (choicesView != null) {
            choicesView.bringToFront();
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        // choicesView is kept, so a later registerView reuses the existing badge.
        mediaView = null;
        iconView = null;
    }
}
