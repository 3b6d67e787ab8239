/*
 * Holds the app key and ad unit identifiers as static strings; only the two native IDs are public,
 * and the rest can be read only inside this package.
 */
package com.pelrenix.adutil.adtimingad;

public class AtConfiguration {
    static String APP_KEY="YOUR_APP_KEY";
    static String BANNER_ID="2497";//广告
    static String INTERSTITIAL_ID="2495";
    static String ADMOB_ADT="YOUR_ADMOB_ADT_AD_UNIT_ID";
    static String ADMOB_APPLOVIN ="YOUR_ADMOB_APPLOVIN_AD_UNIT_ID";

    public static String AREA_NATIVE_ID="2498";
    public static String EXIT_NATIVE_ID="2500";

    static String RESUME_ID="2496";
    static String VIDEO_ID="2499";
}
