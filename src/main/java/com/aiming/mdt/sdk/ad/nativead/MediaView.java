/*
 * A plain RelativeLayout container that the app hands to NativeAdView.setMediaView so that
 * registerView can fill it with the ad's media.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The slot of a NativeAdView that the ad's main image or media is put into.
 */
public class MediaView extends RelativeLayout {

    public MediaView(Context context) {
        super(context);
    }
}
