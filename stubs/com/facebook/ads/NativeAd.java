// Stand-in for the Facebook Audience Network SDK: the native ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad whose texts come from its placement id. loadAd reports onAdLoaded on the main looper,
 * or onError when the placement id is empty. Once registered, a click on any of the clickable views
 * reports onAdClicked.
 */
public class NativeAd extends NativeAdBase {
    private final String placementId;
    private NativeAdListener adListener;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(NativeAd.this, new AdError("empty placement id"));
                } else {
                    // onMediaDownloaded is never reported here, while the SDK reports it once the
                    // ad's media has arrived.
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return "Headline of " + placementId;
    }

    public String getAdBodyText() {
        return "Body of " + placementId;
    }

    public String getAdCallToAction() {
        return "Action of " + placementId;
    }

    /**
     * Makes the clickable views the ad's click targets and logs an impression. The media and icon
     * views show their placeholders.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> views) {
        unregisterView();
        clickableViews.addAll(views);
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        // The impression is reported as soon as the views are registered here, while the SDK
        // reports it once the ad is seen on screen.
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    /** No event is reported after this. */
    public void destroy() {
        adListener = null;
    }
}
