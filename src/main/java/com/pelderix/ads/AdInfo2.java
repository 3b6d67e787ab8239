package com.pelderix.ads;

import org.json.JSONObject;

/**
 * One network placement of an AdConfig: the network id ("1" AdMob, "2" Facebook, "3" Unity,
 * "4" Vungle, "6" AdColony, "7" AppLovin, "8" MoPub, "10" Tapjoy), the network's own placement
 * (zone) id, and its weight. A weight of 0 leaves the network out.
 */
public class AdInfo2 {
    private final String networkId;
    private final String networkPlacementId;
    private final int count;

    public AdInfo2(String networkId, JSONObject json) {
        this.networkId = networkId;
        this.networkPlacementId = json.optString("placement_id");
        this.count = json.optInt("weight");
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    /** The network placement id, under the name the zone lists use. */
    public String getTitle() {
        return networkPlacementId;
    }

    /** The weight; 0 means the network is not used. */
    public int getCount() {
        return count;
    }
}
