/*
 * Singleton lookup of interstitial listeners keyed by placement ID, so that code holding only the
 * placement can find its listener.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdRegistry {

    /**
     * Re-registering a placement replaces its listener, and getListener returns null for an ID
     * never registered or already removed.
     */
    private Map<String, InterstitialAdListener> listeners = new HashMap<>();

    private static final InterstitialAdRegistry instance = new InterstitialAdRegistry();

    public static InterstitialAdRegistry getInstance() {
        return instance;
    }

    public void putListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public InterstitialAdListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void removeListener(String placementId) {
        listeners.remove(placementId);
    }
}
