/*
 * Records ad impressions: each call for an ad item first bumps a per-day, per-placement counter
 * stored as JSON in shared preferences, then fires every impression tracker URL on a background
 * executor. A process-wide singleton keeps an in-memory set of items already recorded, so repeat
 * calls for the same item are ignored until the process restarts.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class AdImpressionTracker {

    /**
     * In-memory only; membership relies on AdItem's equals and hashCode, and an item is added only
     * after all its tracker requests were scheduled without an exception.
     */
    private final Set<AdItem> shownCampaigns = new HashSet<>();

    private AdImpressionTracker() {
    }

    /**
     * The holder class is initialised on first call, so the instance is created lazily and exactly
     * once by JVM class-initialisation rules.
     */
    public static AdImpressionTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void recordImpression(Context context, AdItem item, String placement) {
        Logger.log(String.format("disp placement : %s", placement));
        if (item == null) {
            Logger.log("campaign not exist in click param");
            return;
        }
        if (shownCampaigns.contains(item)) {
            Logger.log("campaign has show");
            return;
        }
        // The count is saved before any tracker is scheduled, so it is stored even if scheduling
        // later fails and the item stays unmarked.
        saveImpressionCount(context, item, placement);
        for (String url : item.getImpTrackers()) {
            try {
                sendImpressionRequest(url);
            } catch (Exception e) {
                Logger.logError("dispUrls error", e);
                // Returning here skips the add below, so a later call will count and fire this
                // item again.
                return;
            }
        }
        shownCampaigns.add(item);
    }

    /**
     * Only schedules the request; network errors happen on the executor thread and are logged
     * there, never reaching the caller's catch.
     */
    private void sendImpressionRequest(final String url) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url.trim()).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    conn.connect();
                    // Reading the response code forces the request to complete; the body is never
                    // read.
                    Logger.log("impr success :" + conn.getResponseCode() + " " + conn.getResponseMessage());
                } catch (Throwable e) {
                    Logger.logError("impr error :", e);
                } finally {
                    if (conn != null) {
                        try {
                            // On an error status getInputStream throws, which is caught and
                            // logged.
                            conn.getInputStream().close();
                        } catch (IOException e) {
                            Logger.logError("imprRequest error", e);
                        }
                    }
                    IOUtil.close(conn);
                }
            }
        });
    }

    private void saveImpressionCount(Context context, AdItem item, String placement) {
        try {
            final SharedPreferences sp = context.getSharedPreferences("c_cache", Context.MODE_PRIVATE);
            // one entry per day, placement and campaign
            final String key = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + placement + "_" + item.getCampaignId();
            String clInfo = sp.getString(key, "");
            JSONObject entry;
            if (TextUtils.isEmpty(clInfo)) {
                entry = new JSONObject();
            } else {
                entry = new JSONObject(clInfo);
            }

            entry.put("cid", item.getCampaignId());
            // optInt yields 0 for a missing key, so a fresh entry stores 1.
            int imp = entry.optInt("impr_count");
            entry.put("impr_count", imp + 1);
            entry.put("last_impr", System.currentTimeMillis());

            String newValue = entry.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, newValue);
            // apply writes asynchronously; any failure above, including malformed stored JSON, is
            // logged and swallowed.
            editor.apply();
        } catch (Throwable e) {
            Logger.logError("saveImpressionCount error :", e);
        }
    }

    private static final class InstanceHolder {
        private static final AdImpressionTracker instance = new AdImpressionTracker();
    }
}
