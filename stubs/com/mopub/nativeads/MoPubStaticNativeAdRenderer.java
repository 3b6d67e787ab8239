// Stand-in for the MoPub SDK: the renderer of static native ads, and the type MoPubNative takes.
package com.mopub.nativeads;

/** Tells the ads of a MoPubNative which views to fill: those its binder names. */
public class MoPubStaticNativeAdRenderer {
    /**
     * MoPub's renderer also creates and renders the ad views; this one only holds the binder.
     */
    final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }
}
