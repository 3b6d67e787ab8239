/*
 * Holds one network's entry of a placement config: the network id comes from the caller, and the
 * placement id and weight come from the JSON object.
 */
package com.pelderix.ads;

import org.json.JSONObject;

/**
 * One network placement of an AdConfig: the network id ("1" AdMob, "2" Facebook, "3" Unity,
 * "4" Vungle, "6" AdColony, "7" AppLovin, "8" MoPub, "10" Tapjoy), the network's own placement
 * (zone) id, and its weight. A weight of 0 leaves the network out.
 */
public class NetworkPlacement {
    private final String networkId;
    private final String networkPlacementId;
    private final int weight;

    public NetworkPlacement(String networkId, JSONObject json) {
        this.networkId = networkId;
        this.networkPlacementId = json.optString("placement_id");
        // optString and optInt do not throw on a missing key. A missing weight reads as 0, which
        // leaves the network out of the order.
        this.weight = json.optInt("weight");
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    /** The weight; 0 means the network is not used. */
    public int getWeight() {
        return weight;
    }
}
