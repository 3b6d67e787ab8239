/*
 * Parses one placement's JSON once, in the constructor, into final fields and a map of
 * NetworkPlacement objects; nothing changes them afterwards. Callers read the format, caps and
 * video settings through getters. The map is handed out as is, so a caller sees the network
 * placements in key order.
 */
package com.pelderix.ads;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of one placement: its id, format (0 banner, 1 native, 2 video, 3 interactive,
 * 4 interstitial), the own ad's weight, the frequency cap, the ad mark, the overlay flag, the
 * video settings and its network placements keyed by network id.
 */
public class AdConfig {
    private final int id;
    private final int type;
    private final int weight;
    private final int maxImpr;
    private final int imprInterval;
    private final int adMark;
    private final boolean adMuting;
    private final int videoDuration;
    private final int videoSkip;
    /**
     * LinkedHashMap keeps the networks in the order the JSON object's keys were iterated.
     */
    private final Map<String, NetworkPlacement> mplacements = new LinkedHashMap<>();

    public AdConfig(JSONObject json) {
        // Every field uses opt getters, so a missing or mistyped key reads as 0 or false instead
        // of throwing.
        id = json.optInt("id");
        type = json.optInt("type");
        weight = json.optInt("weight");
        maxImpr = json.optInt("max_impr");
        imprInterval = json.optInt("impr_interval");
        adMark = json.optInt("ad_mark");
        adMuting = json.optBoolean("ad_muting");
        videoDuration = json.optInt("video_duration");
        videoSkip = json.optInt("video_skip");
        // Without an mplacements object the map stays empty.
        JSONObject networks = json.optJSONObject("mplacements");
        if (networks != null) {
            for (Iterator<String> keys = networks.keys(); keys.hasNext(); ) {
                String networkId = keys.next();
                // A network id whose value isn't a JSON object passes null to NetworkPlacement.
                mplacements.put(networkId, new NetworkPlacement(networkId, networks.optJSONObject(networkId)));
            }
        }
    }

    public String getIdStr() {
        // The id was read with optInt, so JSON "12" and 12 both give "12", and a missing id gives
        // "0".
        return String.valueOf(id);
    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    /** Impressions a campaign may have per day; 0 means no cap and no cids are sent. */
    public int getMaxImpr() {
        return maxImpr;
    }

    /** Seconds that must pass between two impressions of one campaign. */
    public int getImprInterval() {
        return imprInterval;
    }

    public int getAdMark() {
        return adMark;
    }

    /** Whether the overlay is shown over this placement's video ads. */
    public boolean isAdMuting() {
        return adMuting;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getVideoSkip() {
        return videoSkip;
    }

    public Map<String, NetworkPlacement> getMplacements() {
        return mplacements;
    }
}
