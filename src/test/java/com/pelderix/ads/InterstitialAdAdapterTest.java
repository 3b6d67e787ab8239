/*
 * Checks InterstitialAdAdapter on its own type 4 campaign and on seven ad networks. For its own
 * campaign, load reports ready, show opens InteractiveActivity on the cached page and reports an
 * impression, and closing the page reports close; after destroy, a later page no longer reaches
 * the listener. For each network, a placement weighted almost entirely toward that network loads,
 * shows, is clicked through the network class and closes. The events list is cleared on every
 * load, so each run is judged on its own callbacks.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdAdapterTest {
    private Activity activity;
    private AdServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final InterstitialAdListener listener = new InterstitialAdListener() {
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

    private InterstitialAdAdapter load(String json) throws Exception {
        // Clearing here lets each pass of the network loop start from an empty list.
        events.clear();
        InterstitialAdAdapter adapter = new InterstitialAdAdapter(activity, AdTestSupport.addPlacement(activity, json), listener);
        adapter.load(activity);
        return adapter;
    }

    @Test
    public void ownInterstitialShowsTheCampaignPageAndCloses() throws Exception {
        InterstitialAdAdapter adapter = load("{id:3300, type:4, weight:10}");
        // shown before it is ready: nothing happens
        adapter.show(activity);
        // isReady stays false until the campaign has loaded, and show before that starts nothing.
        assertFalse(adapter.isReady());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        assertEquals("[ready]", events.toString());
        assertTrue(adapter.isReady());
        adapter.show(activity);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InteractiveActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/res/3300/index.html", page.getStringExtra("imp_url"));
        // The impression goes to /imp/<id> in the background after show, so it is awaited.
        AdTestSupport.await("impression", () -> !server.requests("/imp/3300").isEmpty());

        ActivityController<InteractiveActivity> screen = Robolectric.buildActivity(InteractiveActivity.class, page).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        assertEquals("[ready, close]", events.toString());

        // released: a later page of this placement no longer reaches the listener
        adapter.destroy();
        // The same Intent opens a second page, and its close is not heard, so the list keeps just
        // the first ready and close.
        screen = Robolectric.buildActivity(InteractiveActivity.class, page).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        assertEquals("[ready, close]", events.toString());
    }

    @Test
    public void networkInterstitialsShowClickAndClose() throws Exception {
        ShellConfig settings = AdConfigHelper.getShellConfig(activity);
        // The Unity, Vungle and Tapjoy initializers run first with the shell settings; the await
        // covers only Unity and Vungle becoming started before any load.
        UnityAdsInitializer.initUnityAds(activity, settings);
        VungleInitializer.initVungle(activity, settings);
        TapjoyInitializer.initTapjoy(activity, settings);
        AdTestSupport.await("Unity and Vungle started", () -> UnityAds.isInitialized() && VungleInitializer.initSuccess);
        // These are the network codes used as mplacements keys; clicks lines up with them index by
        // index.
        String[] networks = {"1", "2", "3", "4", "7", "8", "10"};
        Runnable[] clicks = {com.google.android.gms.ads.InterstitialAd::clickShownAd, com.facebook.ads.InterstitialAd::clickShownAd,
                UnityAds::clickShownAd, Vungle::clickShownAd, AppLovinInterstitialAd::clickShownAd,
                MoPubInterstitial::clickShownAd, Tapjoy::clickShownAd};
        for (int i = 0; i < networks.length; i++) {
            // The ids run from 3310 to 3316, one per network, so no placement replaces another in
            // the entries.
            String id = String.valueOf(3310 + i);
            // the own ad (weight 1) is drawn first only once in a billion loads
            InterstitialAdAdapter adapter = load("{id:" + id + ", type:4, weight:0, mplacements:{'" + networks[i]
                    + "':{placement_id:'interstitial-" + id + "', weight:1000000000}}}");
            AdTestSupport.await("onADReady of network " + networks[i], () -> !events.isEmpty());
            assertTrue(adapter.isReady());
            adapter.show(activity);
            // The ad that is showing is clicked through the network class's static clickShownAd,
            // and the listener must then hear click followed by close.
            clicks[i].run();
            AdTestSupport.await("onADClose of network " + networks[i], () -> events.contains("close"));
            assertEquals("network " + networks[i], "[ready, click, close]", events.toString());
            // After close the adapter is no longer ready until it loads again.
            assertFalse(adapter.isReady());
            adapter.destroy();
        }
    }
}
