/*
 * Gives the Robolectric tests a local AdServer wired into the shell settings, and a way to drive
 * the main looper until asynchronous work lands. It also has shortcuts for resetting singletons,
 * adding placements, checking recorded /lr reports and building a native ad view laid out as an
 * app would. serve must run before any load so that requests on both channels reach the local
 * server. The hosts and entries it changes live in the shell config shared through the context, so
 * callers that add placements restore the entries themselves.
 */
package com.pelderix.ads;

import static org.junit.Assert.fail;

import android.content.Context;

import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Shared by the tests: the ad-server stand-in, waiting on background work, fresh singletons, placements
 * of a test's own, the /lr reports the ad server received, and an app's native ad view.
 */
public class AdTestSupport {

    /**
     * Starts an ad-server stand-in and points both hosts of the settings at it. ResWorker keeps the
     * first application's context, and each test has a new application, so it is pointed at this one.
     */
    public static AdServer serve(Context context) throws Exception {
        // ResWorker.getInstance() returns the singleton, so writing its private context field by
        // reflection replaces whatever application it kept from an earlier test.
        Field workerContext = ResWorker.class.getDeclaredField("context");
        workerContext.setAccessible(true);
        workerContext.set(ResWorker.getInstance(), context.getApplicationContext());
        AdServer server = new AdServer();
        // Both the sdk and tk channels go to the same base URL, so every request the code under
        // test makes is recorded by this one server.
        Map<AdChannel, String> hosts = new EnumMap<>(AdChannel.class);
        hosts.put(AdChannel.sdk, server.getBaseUrl());
        hosts.put(AdChannel.tk, server.getBaseUrl());
        // setHosts replaces the whole host map, so the next call to serve, or a test setting its
        // own hosts, overwrites this one.
        AdConfigHelper.getShellConfig(context).setHosts(hosts);
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, because the condition may depend on
        // background threads. Each pass idles the main looper to run posted callbacks, then sleeps
        // 20 ms so those threads can progress.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, so the loop ends here when the ten seconds run
                // out.
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Clears a static field (a singleton instance), so that the next getInstance() starts afresh. */
    public static void reset(Class<?> owner, String field) throws Exception {
        Field staticField = owner.getDeclaredField(field);
        staticField.setAccessible(true);
        // A null receiver works only for a static field; pointing this at an instance field throws
        // a NullPointerException.
        staticField.set(null, null);
    }

    /** Adds the placement to a copy of the settings' entries and returns it. */
    public static AdConfig addPlacement(Context context, String json) throws Exception {
        AdConfig config = new AdConfig(new JSONObject(json));
        ShellConfig settings = AdConfigHelper.getShellConfig(context);
        // The placement goes into a new HashMap, so the map that getEntries returned, which tests
        // keep to restore in tearDown, is not changed here.
        Map<Integer, AdConfig> entries = new HashMap<>(settings.getEntries());
        // Entries are keyed by the numeric id, so the id must parse as an integer or a
        // NumberFormatException is thrown; an id already present replaces the earlier placement.
        entries.put(Integer.valueOf(config.getIdStr()), config);
        settings.setEntries(entries);
        return config;
    }

    /** Whether the server received an /lr report of this placement with this mapp and t. */
    public static boolean hasLr(AdServer server, String pid, String mapp, String t) {
        List<AdServer.Request> reports = server.requests("/lr");
        for (AdServer.Request r : reports) {
            // The report kind is told apart by the t value at the end of the query string, while
            // pid and mapp are matched in the JSON body; any one matching report is enough.
            if (r.query.endsWith("t=" + t) && pid.equals(r.body.optString("pid")) && mapp.equals(r.body.optString("mapp"))) {
                return true;
            }
        }
        return false;
    }

    /** A native ad view with a media view, an icon view and a title, as an app lays it out. */
    public static NativeAdView nativeAdView(Context context) {
        // The views are both set on the NativeAdView and added as its children, as an app's layout
        // holds them. NativeAdControllerTest then counts the MediaView's children after
        // registerView and clicks the title view.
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
