package com.pelderix.ads;

import android.content.Context;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/** For the format tests: placements of their own, an app's native ad view, and the /lr reports the ad server received. */
public class FormatTestSupport {

    /** Adds the placement to a copy of the settings' entries and returns it. */
    public static AdConfig addPlacement(Context context, String json) throws Exception {
        AdConfig config = new AdConfig(new JSONObject(json));
        EntryCache settings = AdConfigHelper.getShellConfig(context);
        Map<Integer, AdConfig> entries = new HashMap<>(settings.getEntries());
        entries.put(Integer.valueOf(config.getIdStr()), config);
        settings.setEntries(entries);
        return config;
    }

    /** Whether the server received an /lr report of this placement with this mapp and t. */
    public static boolean hasLr(AdServer server, String pid, String mapp, String t) {
        List<AdServer.Request> reports = server.requests("/lr");
        for (AdServer.Request r : reports) {
            if (r.query.endsWith("t=" + t) && pid.equals(r.body.optString("pid")) && mapp.equals(r.body.optString("mapp"))) {
                return true;
            }
        }
        return false;
    }

    /** A native ad view with a media view, an icon view and a title, as an app lays it out. */
    public static NativeAdView nativeAdView(Context context) {
        NativeAdView view = new NativeAdView(context);
        view.setMediaView(new MediaView(context));
        view.setAdIconView(new AdIconView(context));
        view.setTitleView(new TextView(context));
        view.addView(view.getMediaView());
        view.addView(view.getAdIconView());
        view.addView(view.getTitleView());
        return view;
    }
}
