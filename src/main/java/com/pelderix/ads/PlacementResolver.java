/*
 * Builds the per-load network order for a placement: each usable network placement's weight goes
 * into a map, which DeviceInfo2.weightedShuffle turns into the returned list.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the networks of a placement for one load.
 */
public class PlacementResolver {

    /**
     * The placement's network placements in a weighted random order, those of weight 0 left out,
     * together with one null entry for the own ad, drawn with the placement's own weight. Null
     * without a config.
     */
    public static List<NetworkPlacement> getPlacementsByWeight(Context context, AdConfig adConfig) {
        if (adConfig == null) {
            return null;
        }
        Map<NetworkPlacement, Integer> weights = new HashMap<>();
        for (NetworkPlacement placement : adConfig.getMplacements().values()) {
            // Placements with weight 0 or below are never put in the map, so they never appear in
            // the result.
            if (placement.getWeight() > 0) {
                weights.put(placement, placement.getWeight());
            }
        }
        // The null key stands for the own ad. HashMap allows one null key, so the own ad appears
        // once however many networks there are.
        weights.put(null, adConfig.getWeight());
        return DeviceInfo2.weightedShuffle(weights);
    }
}
