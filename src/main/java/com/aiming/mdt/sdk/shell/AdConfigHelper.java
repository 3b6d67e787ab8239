/*
 * Lazily parses the settings asset into one static ShellConfig and answers lookups from it.
 * getShellConfig, getHost and getAppKey trigger the read on first use. getPById never triggers it,
 * so it returns null until some caller has read the settings. A failed read leaves shellConfig
 * null and is tried again on the next call, because the field is assigned only after every part
 * has parsed.
 */
package com.aiming.mdt.sdk.shell;

import android.content.Context;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.AdChannel;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.NetworkPlacement;
import com.pelderix.ads.ShellConfig;
import com.pelderix.ads.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the SDK's settings once from the asset adt_config.json: the app key, the host of each
 * AdChannel, whether a VPN is allowed, the video ready timeout, the network keys and the
 * placements. The result is kept for the whole process.
 */
public class AdConfigHelper {
    static final String CONFIG_FILE = "adt_config.json";
    private static ShellConfig shellConfig;
    private static String appKey;

    /** The settings, or null when the settings file is missing or unreadable. */
    public static synchronized ShellConfig getShellConfig(Context context) {
        // This method and getPById both lock the class, so a reader never sees a half-built
        // config.
        if (shellConfig == null) {
            try {
                InputStream in = context.getAssets().open(CONFIG_FILE);
                JSONObject json;
                try {
                    // The stream is closed even when reading or parsing throws; a missing asset
                    // throws at open and is caught below.
                    json = new JSONObject(new String(IOUtil.readInputStream(in), Constants.UTF_8));
                } finally {
                    IOUtil.close(in);
                }
                ShellConfig config = new ShellConfig();
                Map<AdChannel, String> hosts = new HashMap<>();
                // Every AdChannel gets an entry, and a channel missing from "hosts" maps to ""
                // rather than null; a missing "hosts" object throws and fails the whole read.
                JSONObject hostJson = json.getJSONObject("hosts");
                for (AdChannel channel : AdChannel.values()) {
                    hosts.put(channel, hostJson.optString(channel.name()));
                }
                config.setHosts(hosts);
                Map<String, String> settings = new HashMap<>();
                JSONObject settingsJson = json.getJSONObject("settings");
                for (Iterator<String> keys = settingsJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString needs each value present; non-string JSON values are stored as
                    // their text.
                    settings.put(key, settingsJson.getString(key));
                }
                config.setSettings(settings);
                Map<Integer, AdConfig> placements = new HashMap<>();
                JSONArray placementJson = json.getJSONArray("placements");
                for (int i = 0; i < placementJson.length(); i++) {
                    AdConfig placement = new AdConfig(placementJson.getJSONObject(i));
                    // Keys are each placement's id parsed as an Integer; a non-numeric id throws
                    // and fails the read, and a duplicate id keeps the later placement.
                    placements.put(Integer.valueOf(placement.getIdStr()), placement);
                }
                config.setEntries(placements);
                // Absent keys give false and 0.
                config.setVpnAllowed(json.optBoolean("vpn_allowed"));
                config.setReadyTimeout(json.optInt("ready_timeout"));
                // Set just before the config; getAppKey returns it only once shellConfig is set.
                appKey = json.optString("app_key");
                shellConfig = config;
            } catch (Exception e) {
                Logger.logError("read " + CONFIG_FILE + " error", e);
            }
        }
        return shellConfig;
    }

    /** The base URL of the channel's host, or null without settings. */
    public static String getHost(Context context, AdChannel channel) {
        ShellConfig config = getShellConfig(context);
        return config == null ? null : config.getHost(channel);
    }

    public static String getAppKey(Context context) {
        return getShellConfig(context) == null ? null : appKey;
    }

    /**
     * The placement with this SDK placement id, or else the placement that holds a network
     * placement with this id (network callbacks report their own ids). Null before the settings
     * are read or when nothing matches.
     */
    public static synchronized AdConfig getPById(String id) {
        // No read is attempted here because there is no Context; BannerAd and NativeAd call
        // getShellConfig first.
        if (shellConfig == null) {
            return null;
        }
        // The direct lookup by SDK id comes first; the scan below runs only when it misses.
        AdConfig placement = shellConfig.findEntry(id);
        if (placement != null) {
            return placement;
        }
        // A linear scan over every placement and its network entries; the first match in HashMap
        // order wins, so a network id that two placements share may return either one.
        for (AdConfig candidate : shellConfig.getEntries().values()) {
            for (NetworkPlacement network : candidate.getMplacements().values()) {
                if (network.getNetworkPlacementId().equals(id)) {
                    return candidate;
                }
            }
        }
        return null;
    }
}
