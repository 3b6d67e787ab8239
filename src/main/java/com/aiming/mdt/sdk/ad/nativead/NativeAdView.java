/*
 * Holds references to the app's own child views, one for each part of the ad; it adds no views
 * itself. The app builds the layout, calls the setters and then passes this view to
 * NativeAd.registerView. Any slot the app never sets stays null.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The app's layout for a native ad. The app adds its views and names the ones that show the
 * media, icon, title, description and call to action; registerView fills and wires them.
 */
public class NativeAdView extends RelativeLayout {
    /**
     * Each slot is only a reference: a setter does not add the view to this layout, so the app
     * must add it as a child itself.
     */
    private MediaView mediaView;
    private AdIconView adIconView;
    /**
     * Title, description and call to action accept any View, unlike the media and icon slots,
     * which are typed containers.
     */
    private View titleView;
    private View descView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public AdIconView getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }
}
