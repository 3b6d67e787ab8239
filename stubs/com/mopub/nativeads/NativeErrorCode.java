// Stand-in for the MoPub SDK: why a native ad request failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * MoPub's NativeErrorCode has many more values; this is the only one reported here.
     */
    MISSING_AD_UNIT_ID
}
