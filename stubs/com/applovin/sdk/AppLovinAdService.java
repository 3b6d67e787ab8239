// Stand-in for the AppLovin SDK: AppLovinAdService.
package com.applovin.sdk;

public interface AppLovinAdService {
    /** Loads an ad for the zone and reports it to the listener on the main looper. */
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
