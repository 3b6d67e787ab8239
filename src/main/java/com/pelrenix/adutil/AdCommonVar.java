/*
 * Keeps the Facebook placement ids in public static fields that the app may overwrite before the
 * ad units are built.
 */
package com.pelrenix.adutil;

/**
 * Facebook placement ids. An empty id disables its unit: FbAdManager then builds nothing for it.
 */
public class AdCommonVar {
    public static String FbBannerPID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String FbInterstitialPID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FbNativeBannerPID = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
}
