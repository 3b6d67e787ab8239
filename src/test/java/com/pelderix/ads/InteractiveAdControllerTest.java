/*
 * Drives an interactive (type 3) placement through InteractiveAdController against the local
 * AdServer. load fetches and caches the campaign and then reports ready, and show starts
 * InteractiveActivity with the page URL as imp_url. That activity's WebView serves the page from
 * the cache and hands click URLs to a new activity, and finishing it reports close. A campaign
 * answered with 500 reports fail 2001 instead. The listener writes every callback into one list,
 * so the order of events is asserted as text.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InteractiveAdControllerTest {
    private Activity activity;
    private AdServer server;
    /**
     * A CopyOnWriteArrayList is used because callbacks may arrive from other threads while await
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final InteractiveAdListener listener = new InteractiveAdListener() {
        public void onADReady() { events.add("ready"); }
        public void onADClick() { events.add("click"); }
        public void onADFail(String error) { events.add("fail " + error); }
        public void onADClose() { events.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTestSupport.serve(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private InteractiveAdController load(String json) throws Exception {
        // The tests pass lenient JSON with unquoted keys, which JSONObject accepts. The placement
        // is put into the settings before the controller is built from it.
        InteractiveAdController controller = new InteractiveAdController(activity, AdTestSupport.addPlacement(activity, json), listener);
        controller.load(activity);
        return controller;
    }

    @Test
    public void interactiveAdShowsItsCachedPage() throws Exception {
        InteractiveAdController controller = load("{id:3400, type:3, weight:10}");
        // shown before it is ready: nothing happens
        controller.show(activity);
        // show before ready starts no activity, so the application's next started activity is
        // null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        assertEquals("[ready]", events.toString());

        controller.show(activity);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String base = server.getBaseUrl() + "/res/3400/";
        assertEquals(base + "index.html", page.getStringExtra("imp_url"));
        // The activity is built from the Intent that show started, as the system would start it.
        ActivityController<InteractiveActivity> screen = Robolectric.buildActivity(InteractiveActivity.class, page).setup();
        WebView webView = (WebView) shadowOf(screen.get()).getContentView();
        assertEquals(base + "index.html", shadowOf(webView).getLastLoadedUrl());
        // the page comes from the cache
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Counting /res/ requests before and after the intercept shows that the response came from
        // the cache and not from the server.
        int served = server.requests("/res/").size();
        WebResourceResponse cached = client.shouldInterceptRequest(webView, base + "index.html");
        assertEquals("text/html", cached.getMimeType());
        assertEquals(served, server.requests("/res/").size());

        // true means the WebView does not load the click URL itself; an activity is started with
        // that URL as its data instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, server.getBaseUrl() + "/click/3400"));
        assertEquals(server.getBaseUrl() + "/click/3400", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        screen.get().finish();
        // Finishing and destroying the screen is what makes close follow click in the event list.
        screen.pause().stop().destroy();
        assertEquals("[ready, click, close]", events.toString());
    }

    @Test
    public void campaignErrorFailsTheLoad() throws Exception {
        // The status must be set before load, since load is what requests the campaign.
        server.setCampaignStatus(500);
        load("{id:3401, type:3, weight:10}");
        AdTestSupport.await("onADFail", () -> !events.isEmpty());
        assertEquals("[fail 2001]", events.toString());
    }
}
