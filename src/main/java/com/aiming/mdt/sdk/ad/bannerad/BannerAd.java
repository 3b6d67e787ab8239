/*
 * Picks and runs a banner for one placement inside this RelativeLayout. loadAd first makes sure
 * the settings asset has been read, then looks up the placement and asks PlacementResolver for its
 * entries in weight order. The first entry that createBannerEvent can build gets loadAndShow and
 * is kept in bannerEvent. Each failure reaches the listener as a string error code.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.NetworkAvailability;
import com.pelderix.ads.NetworkPlacement;
import com.pelderix.ads.AdMobBannerAd;
import com.pelderix.ads.FacebookBanner;
import com.pelderix.ads.MoPubBannerAd;
import com.pelderix.ads.PlacementResolver;

import java.util.List;

/**
 * The banner of one placement, and the container it is shown in. loadAd runs the first usable
 * entry of the placement's weighted list (the own ad or the AdMob, Facebook or MoPub banner) at
 * 320x50.
 */
public class BannerAd extends RelativeLayout {
    private String placementId;
    private BannerAdListener listener;
    private IBannerEvent bannerEvent;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Set this before loadAd: the listener is handed to each banner when it is built, so a later
     * change does not reach a banner that already exists.
     */
    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        // Without settings "1001", and "2009" when the placement has no banner to run, as the
        // video ads report.
        if (AdConfigHelper.getShellConfig(context) == null) {
            if (listener != null) {
                listener.onADFail("1001");
            }
            return;
        }
        // getPById only sees placements after getShellConfig has filled the settings, so the check
        // above must come first; a null config skips straight to the "2009" report.
        AdConfig config = AdConfigHelper.getPById(placementId);
        List<NetworkPlacement> placements = config == null ? null : PlacementResolver.getPlacementsByWeight(context, config);
        if (placements != null) {
            // Entries come in the resolver's weight order; the first buildable one wins, and this
            // loop does not fall back to later entries once one has been started.
            for (NetworkPlacement entry : placements) {
                bannerEvent = createBannerEvent(config, entry);
                if (bannerEvent != null) {
                    // Every network gets the same 320x50 request.
                    bannerEvent.loadAndShow(context, 320, 50);
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onADFail("2009");
        }
    }

    /**
     * The banner of one entry, or null when its network is unknown or its SDK is missing; a
     * null entry is the own ad.
     */
    private IBannerEvent createBannerEvent(AdConfig config, NetworkPlacement entry) {
        if (entry == null) {
            // The own banner gets no network placement id and is built from the placement config
            // alone.
            return new com.pelderix.ads.BannerAd(this, config, listener);
        }
        // A network whose SDK is not available yields null, so the loop moves on to the next
        // entry.
        if (!NetworkAvailability.isAvailable(entry.getNetworkId())) {
            return null;
        }
        // Ids are compared as strings; any id other than "1", "2" or "8" is skipped, the same as
        // an unavailable network.
        switch (entry.getNetworkId()) {
            case "1":
                return new AdMobBannerAd(this, config, entry.getNetworkPlacementId(), listener);
            case "2":
                return new FacebookBanner(this, config, entry.getNetworkPlacementId(), listener);
            case "8":
                return new MoPubBannerAd(this, config, entry.getNetworkPlacementId(), listener);
            default:
                return null;
        }
    }
}
