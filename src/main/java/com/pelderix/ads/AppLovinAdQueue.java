/*
 * A process-wide store of AppLovin ads, queued per zone id and taken out first in, first out.
 */
package com.pelderix.ads;

import com.applovin.sdk.AppLovinAd;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * AppLovin ads received for another zone than the one that asked, kept per zone until an
 * interstitial of their own zone loads.
 */
public class AppLovinAdQueue {
    /**
     * Shared by all callers. Both methods are synchronized on the class, which guards the map and
     * every queue in it.
     */
    private static final Map<String, Queue<AppLovinAd>> ads = new HashMap<>();

    /** Queues the ad under its own zone. */
    static synchronized void offerAd(AppLovinAd ad) {
        Queue<AppLovinAd> queue = ads.get(ad.getZoneId());
        if (queue == null) {
            queue = new LinkedList<>();
            ads.put(ad.getZoneId(), queue);
        }
        // Several ads for one zone come back oldest first.
        queue.add(ad);
    }

    /** The oldest ad queued for the zone, or null when there is none. */
    static synchronized AppLovinAd pollAd(String zoneId) {
        Queue<AppLovinAd> queue = ads.get(zoneId);
        // A zone that never had a queue and a drained queue both give null.
        return queue == null ? null : queue.poll();
    }
}
