// Stand-in for the MoPub SDK (its Adt variant): a static renderer that also makes the ad view from its binder's layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdtMoPubStaticNativeAdRenderer extends MoPubStaticNativeAdRenderer {
    private ViewGroup adParent;

    public AdtMoPubStaticNativeAdRenderer(AdtViewBinder binder, Context context) {
        super(binder);
    }

    /** The parent whose layout params createAdView's views get when it is given none. */
    public void setAdParent(ViewGroup adParent) {
        this.adParent = adParent;
    }

    /**
     * Inflates the binder's layout, with the layout params of the given parent (or else the ad
     * parent, or none when both are null); the view is not attached.
     */
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent != null ? parent : adParent, false);
    }
}
