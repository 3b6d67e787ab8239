/*
 * These tests drive VideoAdManager's rewarded video flow under Robolectric. Placements are added
 * to the shell settings through AdTestSupport, and an Events listener per placement records each
 * callback as a string. Each test loads, checks isReady, shows, and then asserts on the order of
 * the recorded events and on the requests an AdServer received. The hosts in the settings decide
 * where the campaign (/cl) and reward (/vpc) requests go, so tests point them at a local server,
 * at an empty string or at a closed port. VideoAdManager is one shared instance, so every test
 * uses placement ids of its own.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.adcolony.sdk.AdColony;
import com.aiming.mdt.sdk.ad.videoad.VideoActivity;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/** Rewarded video through VideoAdManager, over the own video and the five networks' units. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    private final VideoAdManager videoAds = VideoAdManager.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What a placement's listener heard, in order. */
    static class Events implements VideoAdListener {
        /**
         * The list is synchronized because await conditions read it on the test thread while
         * callbacks add to it from whichever thread delivers them.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        /**
         * Each event becomes "verb pid", so assertions compare plain strings; for example
         * onAdFinish("3101", true) is recorded as "finish 3101 true".
         */
        public void onADReady(String pid) { heard.add("ready " + pid); }
        public void onADFail(String code) { heard.add("fail " + code); }
        public void onADClick(String pid) { heard.add("click " + pid); }
        public void onAdFinish(String pid, boolean rewarded) { heard.add("finish " + pid + " " + rewarded); }
    }

    /** Points both hosts of the settings at the URL ("" for none: the own campaign then fails at once). */
    static void setHosts(Context context, String url) {
        // Both channels get the same URL, so the sdk and tk requests go to one host.
        Map<AdChannel, String> hosts = new EnumMap<>(AdChannel.class);
        hosts.put(AdChannel.sdk, url);
        hosts.put(AdChannel.tk, url);
        AdConfigHelper.getShellConfig(context).setHosts(hosts);
    }

    static Events listen(String pid) {
        Events events = new Events();
        // The listener is registered before load, so the ready callback of that load is not
        // missed; a later call for the same pid replaces it.
        VideoAdManager.getInstance().setListener(pid, events);
        return events;
    }

    @Test
    public void ownVideoPlaysInVideoActivityAndTheRewardGoesThroughVpc() throws Exception {
        AdServer server = AdTestSupport.serve(activity);
        // A type 2 placement without mplacements has only the own video unit.
        AdTestSupport.addPlacement(activity, "{\"id\":3101,\"type\":2,\"weight\":10,\"video_skip\":5}");
        Events events = listen("3101");
        assertFalse(videoAds.isReady("3101"));
        videoAds.load(activity, "3101", "user-7");
        AdTestSupport.await("onADReady", () -> events.heard.contains("ready 3101"));
        assertTrue(videoAds.isReady("3101"));

        videoAds.show(activity, "3101");
        // Showing uses up the ready ad, so isReady turns false at once, before any playback event.
        assertFalse(videoAds.isReady("3101"));
        // show opens VideoActivity through an intent, which the test then builds itself so it can
        // reach the player.
        Intent started = shadowOf(activity).getNextStartedActivity();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        VideoView video = (VideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The cached file must hold the whole 32 KiB video the server sends, which shows that the
        // download finished before ready was reported.
        assertEquals(32 * 1024, new File(shadowOf(video).getVideoPath()).length());
        // A click on the video opens the placement's click URL on the server in a new activity.
        video.performClick();
        assertEquals(server.getBaseUrl() + "/click/3101", shadowOf(screen).getNextStartedActivity().getDataString());
        // Completion is fired with a null player, and the reward goes out through /vpc before
        // finish is reported with true.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AdTestSupport.await("onAdFinish", () -> events.heard.contains("finish 3101 true"));

        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("ready 3101", "click 3101", "finish 3101 true"), events.heard);
        // The /vpc body carries the placement id as "p" and the ext id passed to load as
        // "content"; the query carries the app key from the settings.
        AdServer.Request vpc = server.requests("/vpc").get(0);
        assertEquals("3101", vpc.body.getString("p"));
        assertEquals("user-7", vpc.body.getString("content"));
        assertTrue(vpc.query.contains("k=pelderix-demo-app-key"));

        // A video that cannot be played closes the screen and reports 2010.
        VideoActivity broken = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        // The error callback uses what 1 and extra 0; the second screen is built from the same
        // intent as the first.
        shadowOf((VideoView) ((ViewGroup) broken.findViewById(android.R.id.content)).getChildAt(0))
                .getOnErrorListener().onError(null, 1, 0);
        assertTrue(broken.isFinishing());
        // Index 3 is the first event after ready, click and finish.
        assertEquals("fail 2010", events.heard.get(3));
        server.stop();
    }

    @Test
    public void eachNetworkUnitIsReadyShownClickedAndRewarded() throws Exception {
        // With no host the own campaign fails at once, so only the network unit of each placement
        // can become ready.
        setHosts(activity, "");
        ShellConfig settings = AdConfigHelper.getShellConfig(activity);
        // The entries of networks and clicks pair by index, so both arrays must keep the same
        // order.
        String[] networks = {"7", "6", "4", "3", "10"};
        Runnable[] clicks = {AppLovinInterstitialAd::clickShownAd, AdColony::clickShownAd, Vungle::clickShownAd,
                UnityAds::clickShownAd, Tapjoy::clickShownAd};
        for (int i = 0; i < networks.length; i++) {
            // Ids run from 3200 to 3204; for i 0 the placement is 3200 with one unit under key "7"
            // whose placement_id is "net7-3200".
            AdTestSupport.addPlacement(activity, "{\"id\":320" + i + ",\"type\":2,\"weight\":1,\"ad_muting\":true,\"mplacements\":{\""
                    + networks[i] + "\":{\"placement_id\":\"net" + networks[i] + "-320" + i + "\",\"weight\":1}}}");
        }
        AdColonyInitializer.initialize(activity, settings);
        UnityAdsInitializer.initUnityAds(activity, settings);
        VungleInitializer.initVungle(activity, settings);
        TapjoyInitializer.initTapjoy(activity, settings);
        // Idling runs the callbacks the initializers posted to the main looper, before any load
        // starts.
        ShadowLooper.idleMainLooper();

        for (int i = 0; i < networks.length; i++) {
            String pid = "320" + i;
            Events events = listen(pid);
            videoAds.load(activity, pid, null);
            // The network's load answer is posted to the main looper, so isReady only turns true
            // after this idle.
            ShadowLooper.idleMainLooper();
            assertTrue("network " + networks[i], videoAds.isReady(pid));
            videoAds.show(activity, pid);
            // The click goes to whatever ad that network is showing; idling then delivers the
            // click and the rewarded finish.
            clicks[i].run();
            ShadowLooper.idleMainLooper();
            assertEquals("network " + networks[i], Arrays.asList("ready " + pid, "click " + pid, "finish " + pid + " true"), events.heard);
        }
    }

    @Test
    public void aLaterUnitThatLoadedIsPromotedAfterTheReadyTimeoutWhileAnEarlierOneIsStillLoading() throws Exception {
        // A host that never answers /cl (the own campaign stays loading) and closes every other request.
        ServerSocket slowServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Sockets that asked for /cl are kept open and never answered, so the own unit stays
        // loading.
        List<Socket> held = Collections.synchronizedList(new ArrayList<>());
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = slowServer.accept();
                    // Only the request line is read; one holding "/cl?" is held open, and every
                    // other request is closed without an answer.
                    if (new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().contains("/cl?")) {
                        held.add(socket);
                    } else {
                        socket.close();
                    }
                }
            } catch (Exception closed) {
                // stopped below
            }
        });
        // The thread is a daemon, so it cannot keep the test JVM running; the loop ends when
        // closing the server socket makes accept throw.
        accepting.setDaemon(true);
        accepting.start();
        setHosts(activity, "http://127.0.0.1:" + slowServer.getLocalPort());
        ShellConfig settings = AdConfigHelper.getShellConfig(activity);
        // The old timeout is kept so the finally block can restore it for the tests that share
        // these settings.
        int readyTimeout = settings.getReadyTimeout();
        settings.setReadyTimeout(1);
        try {
            // The own unit's weight puts it first (all but surely), AppLovin's unit second.
            AdTestSupport.addPlacement(activity, "{\"id\":3301,\"type\":2,\"weight\":" + (Integer.MAX_VALUE - 1)
                    + ",\"mplacements\":{\"7\":{\"placement_id\":\"applovin-3301\",\"weight\":1}}}");
            Events events = listen("3301");
            videoAds.load(activity, "3301", null);
            ShadowLooper.idleMainLooper();
            // Even after idling, nothing is reported, because the earlier own unit is still
            // loading.
            assertTrue(events.heard.isEmpty());
            assertFalse(videoAds.isReady("3301"));
            // Once the ready timeout passes, the AppLovin unit that already loaded is promoted and
            // ready is reported.
            AdTestSupport.await("the ready timeout", () -> events.heard.contains("ready 3301"));
            assertTrue(videoAds.isReady("3301"));
        } finally {
            settings.setReadyTimeout(readyTimeout);
            slowServer.close();
            // a copy, as the accepting thread may still be adding one
            for (Socket socket : held.toArray(new Socket[0])) {
                socket.close();
            }
        }
    }

    @Test
    public void failedUnitsAndTheCodesTheListenerGets() throws Exception {
        AdServer server = AdTestSupport.serve(activity);
        // A unit that fails (AppLovin without a zone, placed first) leaves the placement to the own unit.
        AdTestSupport.addPlacement(activity, "{\"id\":3401,\"type\":2,\"weight\":1,\"mplacements\":{\"7\":"
                + "{\"placement_id\":\"\",\"weight\":" + (Integer.MAX_VALUE - 1) + "}}}");
        Events first = listen("3401");
        videoAds.load(activity, "3401", null);
        ShadowLooper.idleMainLooper();
        // The AppLovin unit fails for its empty zone, and the own unit served by the server then
        // makes the placement ready.
        AdTestSupport.await("onADReady", () -> first.heard.contains("ready 3401"));
        assertTrue(videoAds.isReady("3401"));
        // And the reverse: the first unit (own, /cl answers 500) fails after the second (AppLovin) loaded.
        server.setCampaignStatus(500);
        // The own unit's large weight puts it first, and with /cl answering 500 it fails after the
        // AppLovin unit has loaded.
        AdTestSupport.addPlacement(activity, "{\"id\":3404,\"type\":2,\"weight\":" + (Integer.MAX_VALUE - 1)
                + ",\"mplacements\":{\"7\":{\"placement_id\":\"applovin-3404\",\"weight\":1}}}");
        Events second = listen("3404");
        videoAds.load(activity, "3404", null);
        ShadowLooper.idleMainLooper();
        AdTestSupport.await("onADReady", () -> second.heard.contains("ready 3404"));
        server.stop();

        // Every unit failed: nothing is ready and show() reports 2009, as does a placement that is no video.
        setHosts(activity, "");
        // With empty hosts and no network unit, the only unit fails.
        AdTestSupport.addPlacement(activity, "{\"id\":3402,\"type\":2,\"weight\":1}");
        Events none = listen("3402");
        videoAds.load(activity, "3402", null);
        // isReady is false right after load, before any callback has run.
        assertFalse(videoAds.isReady("3402"));
        videoAds.show(activity, "3402");
        // "2497" is a placement that is not a video, and its load also gets code 2009.
        Events banner = listen("2497");
        videoAds.load(activity, "2497", null);
        // Each listener got exactly one 2009, even though placement 3402 had both a load and a
        // show.
        assertEquals(Arrays.asList("fail 2009"), none.heard);
        assertEquals(Arrays.asList("fail 2009"), banner.heard);

        // With an ext id the reward needs the server's answer: an unreachable /vpc gives 2016.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        setHosts(activity, "http://127.0.0.1:" + closed.getLocalPort());
        AdTestSupport.addPlacement(activity, "{\"id\":3403,\"type\":2,\"weight\":1,\"mplacements\":{\"7\":"
                + "{\"placement_id\":\"applovin-3403\",\"weight\":1}}}");
        Events unpaid = listen("3403");
        // The ext id makes the reward depend on the server's /vpc answer.
        videoAds.load(activity, "3403", "user-9");
        AdTestSupport.await("onADReady", () -> unpaid.heard.contains("ready 3403"));
        videoAds.show(activity, "3403");
        AdTestSupport.await("onADFail", () -> unpaid.heard.contains("fail 2016"));
        // After ready only the failure arrives: no click and no finish.
        assertEquals(Arrays.asList("ready 3403", "fail 2016"), unpaid.heard);
    }
}
