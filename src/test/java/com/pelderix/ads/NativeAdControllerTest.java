/*
 * Checks which ad NativeAdController reports when its own campaign and network ads race, drawn in
 * the order of their weights. A network ad's title echoes its unit id and its AdInfo type marks
 * the network, while type 0 with "Campaign <id>" marks the own ad. registerView fills the
 * MediaView, a click on the title is reported, and each load sends /lr reports.
 * AdItemFactory.loadTimeoutSeconds is static and lowered by one test, so tearDown puts it back.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdControllerTest {
    private Activity activity;
    private AdServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final NativeAdListener listener = new NativeAdListener() {
        public void onADReady(AdInfo info) { events.add("ready " + info.getType() + " " + info.getTitle()); }
        public void onADFail(String error) { events.add("fail " + error); }
        public void onADClick(AdInfo info) { events.add("click " + info.getType()); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTestSupport.serve(activity);
    }

    @After
    public void tearDown() throws Exception {
        // This puts back 20 after the test that lowers the timeout to 1, since the static field
        // outlives the test.
        AdItemFactory.loadTimeoutSeconds = 20;
        server.stop();
    }

    /** Loads a native placement whose networks are drawn in the order of their weights. */
    private NativeAdController load(String json) throws Exception {
        events.clear();
        NativeAdController controller = new NativeAdController(activity, AdTestSupport.addPlacement(activity, json), listener);
        controller.load();
        return controller;
    }

    @Test
    public void networkNativeAdsFillTheViewAndClick() throws Exception {
        String[] networks = {"1", "2", "8"};
        // These are the AdInfo types expected for networks 1, 2 and 8 in turn.
        int[] types = {1, 2, 3};
        for (int i = 0; i < networks.length; i++) {
            String id = String.valueOf(3200 + i);
            String network = networks[i];
            // MoPub's images are fetched from its unit id
            String unit = network.equals("8") ? server.getBaseUrl() + "/mopub-" + id : "native-" + id;
            NativeAdController controller = load("{id:" + id + ", type:1, weight:0, mplacements:{'" + network
                    + "':{placement_id:'" + unit + "', weight:1000000000}}}");
            AdTestSupport.await("onADReady of network " + network, () -> !events.isEmpty());
            // The headline echoes the unit id, which shows which network filled the ad.
            assertEquals("ready " + types[i] + " Headline of " + unit, events.get(0));

            NativeAdView view = AdTestSupport.nativeAdView(activity);
            MediaView media = view.getMediaView();
            // registerView puts exactly one child into the MediaView. For network 8 that child is
            // an ImageView whose drawable was fetched from the server URL given as the unit.
            controller.getNativeViewEvent(activity).registerView(view);
            assertEquals("network " + network, 1, media.getChildCount());
            if (network.equals("8")) {
                assertNotNull(((ImageView) media.getChildAt(0)).getDrawable());
            }
            // A click on the title view registered through the controller is reported with the
            // network's type.
            view.getTitleView().performClick();
            assertEquals("click " + types[i], events.get(events.size() - 1));
            // Each network load sends /lr reports with t=1 and t=2 carrying the placement id and
            // the network code. They go out in the background, so they are awaited.
            AdTestSupport.await("load start and result reports of network " + network,
                    () -> AdTestSupport.hasLr(server, id, network, "1") && AdTestSupport.hasLr(server, id, network, "2"));
        }
    }

    @Test
    public void lowerSlotIndexWinsAndTheTimeoutDecides() throws Exception {
        // own ad first (weight 10^9): AdMob loads at once, the own ad later, and the own ad is used
        load("{id:3210, type:1, weight:1000000000, mplacements:{'1':{placement_id:'native-3210', weight:1}}}");
        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        // Type 0 and the title "Campaign 3210" mark the own campaign.
        assertEquals("[ready 0 Campaign 3210]", events.toString());

        // own ad first but its campaign fails: AdMob, loaded but behind it, is used when its wait ends
        AdItemFactory.loadTimeoutSeconds = 1;
        server.setCampaignStatus(500);
        load("{id:3211, type:1, weight:1000000000, mplacements:{'1':{placement_id:'native-3211', weight:1}}}");
        long start = System.currentTimeMillis();
        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        assertEquals("[ready 1 Headline of native-3211]", events.toString());
        // At least 900 ms shows that AdMob was held until the one-second wait ended rather than
        // used at once; the 100 ms margin allows for timing.
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    public void failedNetworksLeaveTheOthersAndAllFailedIsReported() throws Exception {
        // AdMob (empty unit id) fails, Facebook is tried at once and used before the own ad
        load("{id:3220, type:1, weight:0, mplacements:{'1':{placement_id:'', weight:2000000000},"
                + " '2':{placement_id:'native-3220', weight:100000}}}");
        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        // Type 2 is network 2's ad. AdMob's larger weight puts it first, and it fails on the empty
        // unit id.
        assertEquals("[ready 2 Headline of native-3220]", events.toString());

        // AdMob fails at once, while the own ad behind it is still loading: the own ad is used
        load("{id:3221, type:1, weight:0, mplacements:{'1':{placement_id:'', weight:1000000000}}}");
        AdTestSupport.await("onADReady", () -> !events.isEmpty());
        assertEquals("[ready 0 Campaign 3221]", events.toString());

        server.setCampaignStatus(500);
        NativeAdController controller = load("{id:3222, type:1, weight:0, mplacements:{'1':{placement_id:'', weight:1000000000}}}");
        AdTestSupport.await("onADFail", () -> !events.isEmpty());
        // Both the campaign and AdMob fail, and the listener hears 2001, the same code a 500
        // campaign gives in the interstitial and interactive tests.
        assertEquals("[fail 2001]", events.toString());
        // nothing to register
        controller.getNativeViewEvent(activity);
        // getNativeViewEvent after a failed load reports 2007 through onADFail, after the earlier
        // event.
        assertEquals("[fail 2001, fail 2007]", events.toString());
    }
}
