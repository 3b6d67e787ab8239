// Stand-in for the AppLovin SDK: AppLovinAd.
package com.applovin.sdk;

/** One loaded ad of a zone. */
public interface AppLovinAd {
    String getZoneId();

    boolean isVideoAd();
}
