// Stand-in for the Google Mobile Ads SDK: a loaded native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/**
 * A native ad whose texts come from its unit id. A click on a view registered through
 * UnifiedNativeAdView reports onAdOpened and onAdLeftApplication to the loader's AdListener.
 */
public class UnifiedNativeAd {
    private final String adUnitId;
    private AdListener adListener;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An image of the ad. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** Built by AdLoader for a loaded unit; the listener hears this ad's clicks. */
    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Headline of " + adUnitId;
    }

    public String getBody() {
        return "Body of " + adUnitId;
    }

    public String getCallToAction() {
        return "Action of " + adUnitId;
    }

    /** A plain icon in AdMob's colour. */
    public Image getIcon() {
        return new Image(new ColorDrawable(0xff2e7d32));
    }

    /** No click is reported after this. */
    public void destroy() {
        adListener = null;
    }

    void click() {
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }
}
