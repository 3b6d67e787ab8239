/*
 * Wires a native ad's views to one click listener and fills them with the ad's decoded images. The
 * constructor stores the ad data and listener, and registerView then sets that listener on each of
 * the media, icon, title, description and call-to-action views that exist. It swaps decoded media
 * and icon bitmaps into their containers, attaches a NativeAdAttachListener and adds a corner logo
 * for slot type 1. destroy drops the held listener and the media and icon references.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

public class NativeAdBinder implements INativeViewEvent {
    boolean shown = false;
    AdtNativeEvent adData;
    private AdIconView iconView;
    private MediaView mediaView;
    private View.OnClickListener clickListener;
    private AdtAdMarketView logoView;

    @Override
    public void destroy() {
        this.clickListener = null;
        this.mediaView = null;
        this.iconView = null;
    }

    public NativeAdBinder(Context context, AdtNativeEvent adData, View.OnClickListener onClickListener) {
        this.adData = adData;
        this.clickListener = onClickListener;
    }

    /**
     * Adds the logo only when the ad's slot type is 1. Any failure, including a parent whose
     * layout params are not RelativeLayout.LayoutParams, is caught and logged so registration
     * carries on.
     */
    private void addLogoView(ViewGroup viewGroup, Context context) {
        try {
            if (this.adData.getSlotType() == 1) {
                this.logoView = new AdtAdMarketView(context);
                viewGroup.addView(this.logoView);
                // Align to the parent's top right corner
                ((RelativeLayout.LayoutParams) this.logoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) this.logoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // -2 is WRAP_CONTENT, so the logo keeps its own measured size in the corner.
                this.logoView.getLayoutParams().width = -2;
                this.logoView.getLayoutParams().height = -2;
            }
        } catch (Throwable th) {
            Logger.logError("addAndShowAdLogo error", th);
        }
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        if (nativeAdView.getMediaView() != null) {
            this.mediaView = nativeAdView.getMediaView();
            this.mediaView.setOnClickListener(this.clickListener);
        }
        if (nativeAdView.getAdIconView() != null) {
            this.iconView = nativeAdView.getAdIconView();
            this.iconView.setOnClickListener(this.clickListener);
        }
        if (!(nativeAdView.getTitleView() == null)) {
            nativeAdView.getTitleView().setOnClickListener(this.clickListener);
        }
        if (nativeAdView.getDescView() != null) {
            nativeAdView.getDescView().setOnClickListener(this.clickListener);
        }
        if (nativeAdView.getCallToActionView() != null) {
            nativeAdView.getCallToActionView().setOnClickListener(this.clickListener);
        }
        // When the ad carries media bytes, the container's existing children are cleared and
        // replaced by one ImageView showing the scaled bitmap. Without a media view the bytes are
        // ignored.
        if (this.adData.getMediaBytes() != null) {
            if (this.mediaView != null) {
                this.mediaView.removeAllViews();
                ImageView imageView = new ImageView(nativeAdView.getContext());
                this.mediaView.addView(imageView);
                imageView.setImageBitmap(BitmapScaler.decodeScaled(this.adData.getMediaBytes()));
                // -1 is MATCH_PARENT, so the image fills its container. The layout params exist
                // only once addView has run, which is why the sizing follows it.
                imageView.getLayoutParams().width = -1;
                imageView.getLayoutParams().height = -1;
                this.mediaView.setOnClickListener(this.clickListener);
            }
        }
        if (this.adData.getIconBytes() != null) {
            if (this.iconView != null) {
                this.iconView.removeAllViews();
                ImageView imageView2 = new ImageView(nativeAdView.getContext());
                this.iconView.addView(imageView2);
                imageView2.setImageBitmap(BitmapScaler.decodeScaled(this.adData.getIconBytes()));
                imageView2.getLayoutParams().width = -1;
                imageView2.getLayoutParams().height = -1;
                this.iconView.setOnClickListener(this.clickListener);
            }
        }
        // Each call to registerView adds another attach listener bound to this binder and view.
        nativeAdView.addOnAttachStateChangeListener(new NativeAdAttachListener(this, nativeAdView));
        // The logo is created at most once per binder, so a repeated registration reuses it.
        // bringToFront then draws it above the media and the other children added earlier.
        if (this.logoView == null) {
            addLogoView(nativeAdView, nativeAdView.getContext());
        }
        if (this.logoView != null) {
            this.logoView.bringToFront();
        }
    }
}
