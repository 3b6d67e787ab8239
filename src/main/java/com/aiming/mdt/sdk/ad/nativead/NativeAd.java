/*
 * Wraps one native placement for the app. loadAd reads the settings, finds the placement and
 * creates a NativeAdController the first time, then reuses it on later loads. registerView asks
 * that controller for the loaded ad's view binding and applies it to the app's NativeAdView.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.NativeAdController;

/**
 * The native ad of one placement: loadAd runs the placement's native ads through a
 * NativeAdController, and registerView binds the loaded one to the app's NativeAdView.
 */
public class NativeAd {
    /**
     * Used only by registerView; loadAd works with the context passed to it instead.
     */
    private Context context;
    private String placementId;
    private NativeAdListener listener;
    private INativeEvent nativeEvent;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        // Called for its side effect of reading the settings asset, which getPById needs; its
        // result is not checked, so missing settings end as "2009" below.
        AdConfigHelper.getShellConfig(context);
        AdConfig config = AdConfigHelper.getPById(placementId);
        // An unknown placement has no ads to load: "2009", as the controller reports for an
        // empty list.
        if (config == null) {
            if (listener != null) {
                listener.onADFail("2009");
            }
            return;
        }
        // The controller is built once, holding the listener current at the first successful
        // loadAd; later setListener calls do not reach it.
        if (nativeEvent == null) {
            nativeEvent = new NativeAdController(context, config, listener);
        }
        nativeEvent.load();
    }

    /**
     * Fills and wires the view with the loaded ad. Before loadAd it does nothing; after loadAd
     * without a loaded ad the listener gets the controller's "2007".
     */
    public void registerView(NativeAdView nativeAdView) {
        // nativeEvent stays null after a loadAd whose placement was unknown, so in that case this
        // call also does nothing.
        if (nativeEvent != null) {
            INativeViewEvent nativeViewEvent = nativeEvent.getNativeViewEvent(context);
            if (nativeViewEvent != null) {
                nativeViewEvent.registerView(nativeAdView);
            }
        }
    }
}
