// Stand-in for the MoPub SDK: why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only this code exists here, while the SDK's enum has many others, such as NO_FILL.
     */
    MISSING_AD_UNIT_ID
}
