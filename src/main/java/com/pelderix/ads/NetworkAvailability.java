/*
 * Maps each mediated network id to one class from that network's SDK. The network counts as usable
 * only when that class can be loaded, so a missing dependency turns the network off without a
 * crash.
 */
package com.pelderix.ads;

/**
 * Tells whether a mediated network can be used: its SDK must be linked into the app. The own
 * network "0" always can.
 */
public class NetworkAvailability {

    public static boolean isAvailable(String networkId) {
        String className;
        // A null id throws NullPointerException from the string switch.
        switch (networkId) {
            case "0":
                return true;
            case "1":
                className = "com.google.android.gms.ads.MobileAds";
                break;
            case "2":
                className = "com.facebook.ads.Ad";
                break;
            case "3":
                className = "com.unity3d.ads.UnityAds";
                break;
            case "4":
                className = "com.vungle.warren.Vungle";
                break;
            case "6":
                className = "com.adcolony.sdk.AdColony";
                break;
            case "7":
                className = "com.applovin.sdk.AppLovinSdk";
                break;
            case "8":
                className = "com.mopub.mobileads.MoPubView";
                break;
            case "10":
                className = "com.tapjoy.Tapjoy";
                break;
            // Unlisted ids, such as "5" or "9", are never available.
            default:
                return false;
        }
        try {
            // Class.forName also initializes the class. Only ClassNotFoundException is caught
            // here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
