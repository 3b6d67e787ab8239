// Stand-in for the Google Mobile Ads SDK: the view that holds a native ad's asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset views set on it become the ad's click targets once setNativeAd is called.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        // Each call adds to the list here, so a view set twice for the same asset keeps both views
        // as click targets, while the SDK keeps one view per asset.
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setMediaView(MediaView view) {
        assetViews.add(view);
    }

    /** A click on any asset view set so far is a click on the ad. */
    public void setNativeAd(final UnifiedNativeAd ad) {
        if (ad == null) {
            return;
        }
        for (View view : assetViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.click();
                }
            });
        }
    }

    /** The asset views stop being click targets. */
    public void destroy() {
        for (View view : assetViews) {
            view.setOnClickListener(null);
        }
        assetViews.clear();
    }
}
