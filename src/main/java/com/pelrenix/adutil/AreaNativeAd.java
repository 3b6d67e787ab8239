/*
 * Gives bottom-area native ads the activity and an area width computed once in the constructor.
 * Subclasses supply the layout id, the load and the registration into their area, and use getView
 * whenever they need a fresh placeholder view.
 */
package com.pelrenix.adutil;

import android.app.Activity;
import android.view.View;

/**
 * Base of a native ad shown in an area at the bottom of the activity. Subclasses give the ad's
 * layout, load it and register it into their area.
 */
public abstract class AreaNativeAd {

    /**
     * Kept for the life of the ad so getView can build views in this activity.
     */
    private Activity mActivity;
    /**
     * Width of the area in pixels: 320 converted by ScreenSize.getDimen.
     */
    protected int mWidth;

    public AreaNativeAd(Activity activity) {
        mActivity = activity;
        mWidth = ScreenSize.getDimen(activity, 320);
    }

    public abstract int getLayoutId();

    public abstract void registerAd();

    public abstract void load();

    /**
     * Returns a new empty view on each call, since a view can have only one parent and callers add
     * the result to the content root and to the area.
     */
    protected View getView() {
        return new View(mActivity);
    }
}
