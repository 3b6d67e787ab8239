/*
 * Holds the result of parsing a campaign list: the ad items, kept as a LinkedList in the order
 * they were set, and the allowed skip seconds.
 */
package com.pelderix.ads;

import java.util.LinkedList;

/**
 * A parsed campaign list: the campaigns in server order and the placement's allowed skip time.
 */
public class PlacementConfig {
    private LinkedList<AdItem> campaigns;
    private int allowSkipSeconds;

    public LinkedList<AdItem> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(LinkedList<AdItem> campaigns) {
        // The list is stored as given, so later changes the caller makes to it show through
        // getCampaigns.
        this.campaigns = campaigns;
    }

    public void setAllowSkipSeconds(int allowSkipSeconds) {
        this.allowSkipSeconds = allowSkipSeconds;
    }
}
