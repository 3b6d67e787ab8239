// Stand-in for the Google Mobile Ads SDK: options of a native ad request.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {

        /** Changes nothing here: the stand-in's ads carry no image list. */
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
