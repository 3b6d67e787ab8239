/*
 * A plain RelativeLayout container that the app hands to NativeAdView.setAdIconView so that
 * registerView can fill it.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The slot of a NativeAdView that the ad's icon is put into.
 */
public class AdIconView extends RelativeLayout {

    public AdIconView(Context context) {
        super(context);
    }
}
