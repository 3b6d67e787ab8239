/*
 * Abstract base for one native ad. It holds the loaded AdInfo, the current view event and the
 * controller that receives results. Subclasses supply loading, view creation and teardown.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

public abstract class BaseNativeAd extends AdBase {
    protected AdInfo adInfo;
    protected INativeViewEvent nativeView;
    /**
     * Callback target for load results and clicks.
     */
    protected NativeAdController adManager;

    public BaseNativeAd(NativeAdController manager) {
        adManager = manager;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public abstract void load();

    public abstract INativeViewEvent createViewEvent(Context context);

    public abstract void destroy();
}
