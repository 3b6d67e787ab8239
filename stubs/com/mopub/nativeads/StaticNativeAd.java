// Stand-in for the MoPub SDK: the content of a loaded static native ad.
package com.mopub.nativeads;

/**
 * The texts and image URLs come from the ad unit id. The images are at <unit id>/icon.png and
 * <unit id>/main.png, so they can be fetched when the unit id is an http(s) base URL.
 */
public class StaticNativeAd {
    private final String adUnitId;

    StaticNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * These are fixed texts built from the unit id, where MoPub's come from the served ad.
     */
    public String getTitle() {
        return "Headline of " + adUnitId;
    }

    public String getText() {
        return "Body of " + adUnitId;
    }

    public String getCallToAction() {
        return "Action of " + adUnitId;
    }

    public String getIconImageUrl() {
        return adUnitId + "/icon.png";
    }

    public String getMainImageUrl() {
        return adUnitId + "/main.png";
    }
}
