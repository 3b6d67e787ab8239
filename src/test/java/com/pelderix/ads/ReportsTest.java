/*
 * Checks that load results, impressions, campaign requests, video events and network clicks each
 * produce the expected request at the test AdServer. AdTestSupport.serve starts that server for
 * the application context before each test, and tearDown stops it. The server keeps the requests
 * it receives by path, with their method, query and JSON body. Reports are sent asynchronously, so
 * each test calls AdTestSupport.await with a label and a condition on those requests before it
 * asserts. The frequency-cap test calls AdImpressionTracker and CampaignLoader directly and reads
 * the counters they keep in the "c_cache" preferences.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

/**
 * Load results, impressions with the frequency cap, network clicks, slot load events and video
 * events reach the ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Context context;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSupport.serve(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void callLrReportsTheLoadResult() throws Exception {
        PlacementInfo info = new PlacementInfo();
        info.setPlacementId("2497");
        info.setWidth(640);
        info.setHeight(100);
        // The expected query and body show the width and height sent as strings, and the third
        // argument sent as "mapp".
        PlacementLoader.getInstance().callLr(context, info, "2", "3");
        AdTestSupport.await("/lr", () -> server.requests("/lr").size() == 1);
        AdServer.Request lr = server.requests("/lr").get(0);
        assertEquals("v=2&plat=1&mv=127&sdkv=4.7.2&t=3", lr.query);
        assertEquals("2497 640 100 2", lr.body.getString("pid") + " " + lr.body.getString("width") + " "
                + lr.body.getString("height") + " " + lr.body.getString("mapp"));
    }

    @Test
    public void anImpressionFiresTheTrackerAndTheNextCampaignRequestCarriesTheCappedCampaign() throws Exception {
        PlacementInfo info = new PlacementInfo();
        info.setPlacementId("2495");
        // A copy-on-write list, so the await condition can read it while the listener adds
        // campaigns.
        List<AdItem> loaded = new CopyOnWriteArrayList<>();
        CampaignCache.CacheListener listener = new CampaignCache.CacheListener() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onCampaignLoaded(AdItem item) {
                loaded.add(item);
            }
        };
        PlacementLoader.getInstance().loadPlacement(context, info, listener);
        AdTestSupport.await("a campaign", () -> loaded.size() == 1);
        // Nothing has been shown yet, so the first campaign-list request sends an empty "cids"
        // array.
        assertEquals("[]", server.requests("/cl").get(0).body.getJSONArray("cids").toString());

        // Placement 2495 takes the cap from the test server's configuration. One impression here
        // is enough to exclude the campaign from the next campaign-list request.
        AdImpressionTracker.getInstance().recordImpression(context, loaded.get(0), "2495");
        AdTestSupport.await("the impression tracker", () -> server.requests("/imp/2495").size() == 1);
        PlacementLoader.getInstance().loadPlacement(context, info, listener);
        AdTestSupport.await("a second campaign", () -> loaded.size() == 2);
        // The second "/cl" request lists the campaign that was just shown, as the one to leave
        // out.
        assertEquals("[" + loaded.get(0).getCampaignId() + "]", server.requests("/cl").get(1).body.getJSONArray("cids").toString());
    }

    @Test
    public void theCapCountsImpressionsPerDayPlacementAndCampaignAndSpacesThemByTheInterval() throws Exception {
        // "capped" allows two impressions per day with no spacing. "spaced" allows five, but needs
        // 60 between impressions, which the 61-second rewind below shows are seconds.
        AdConfig capped = new AdConfig(new JSONObject("{\"id\":2610,\"type\":1,\"max_impr\":2,\"impr_interval\":0}"));
        AdConfig spaced = new AdConfig(new JSONObject("{\"id\":2611,\"type\":1,\"max_impr\":5,\"impr_interval\":60}"));
        AdImpressionTracker tracker = AdImpressionTracker.getInstance();
        AdItem first = campaign("501");
        tracker.recordImpression(context, first, "2610");
        tracker.recordImpression(context, first, "2610");
        // Two impressions do not reach max_impr 2 in this code: the cap needs a count above it.
        // The third impression, below, makes the count 3 and brings 501 into the list.
        assertEquals("[]", CampaignLoader.getInstance().getCachedCids(context, capped).toString());
        tracker.recordImpression(context, campaign("501"), "2610");
        // Impressions on placement 26100 count only for that placement and never for 2610, so 503
        // stays out of the capped list.
        tracker.recordImpression(context, campaign("503"), "26100");
        tracker.recordImpression(context, campaign("503"), "26100");
        assertEquals("[501]", CampaignLoader.getInstance().getCachedCids(context, capped).toString());

        tracker.recordImpression(context, campaign("502"), "2611");
        // One impression is far below max_impr 5, but it is still inside the 60-second interval,
        // so 502 is capped.
        assertEquals("[502]", CampaignLoader.getInstance().getCachedCids(context, spaced).toString());
        SharedPreferences prefs = context.getSharedPreferences("c_cache", 0);
        // Counters are stored under the key day_placement_campaign, with the day as yyyyMMdd in
        // local time.
        String key = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_2611_502";
        JSONObject count = new JSONObject(prefs.getString(key, null));
        // Moves the last impression 61 seconds back, past the interval, and adds a copy of the
        // counter under a past day's key.
        prefs.edit().putString(key, count.put("last_impr", System.currentTimeMillis() - 61_000).toString())
                .putString("20000101_2611_502", count.toString()).commit();
        assertEquals("[]", CampaignLoader.getInstance().getCachedCids(context, spaced).toString());
        // Reading the cached ids also removes the entries of past days.
        assertFalse(prefs.contains("20000101_2611_502"));
    }

    @Test
    public void addVideoEventSendsTheEventWithTheTrackQuery() throws Exception {
        // The test server keeps the tracker's own query and adds "event" with the event name, sent
        // as a GET.
        VideoService.getInstance().addVideoEvent(context, "complete", "http://tracker.example/v?id=7");
        AdTestSupport.await("/videotr", () -> server.requests("/videotr").size() == 1);
        assertEquals("GET id=7&event=complete", server.requests("/videotr").get(0).method + " " + server.requests("/videotr").get(0).query);
    }

    @Test
    public void aNetworkClickAndTheSlotsLoadEventsReachTheTrackingHost() throws Exception {
        List<AdInfo> ready = new CopyOnWriteArrayList<>();
        // A lenient JSON placement with one mediated network "2", which carries its own placement
        // id and weight.
        NativeAdController controller = new NativeAdController(context, AdTestSupport.addPlacement(context,
                "{id:3250, type:1, weight:0, mplacements:{'2':{placement_id:'native-3250', weight:1}}}"), new NativeAdListener() {
            public void onADReady(AdInfo info) { ready.add(info); }
            public void onADFail(String error) { }
            public void onADClick(AdInfo info) { }
        });
        controller.load();
        AdTestSupport.await("onADReady", () -> !ready.isEmpty());
        NativeAdView view = AdTestSupport.nativeAdView(context);
        controller.getNativeViewEvent(context).registerView(view);
        // A click on the registered view's title sends a click report naming the network, with the
        // network's placement id as its first argument.
        view.getTitleView().performClick();
        AdTestSupport.await("the click report", () -> !server.requests("/at/click").isEmpty());
        JSONObject click = server.requests("/at/click").get(0).body;
        assertEquals("2 native-3250", click.getString("network") + " " + click.getJSONArray("args").getString(0));
        // The slot's load events are sent separately, and they carry the SDK placement id, not the
        // network one.
        AdTestSupport.await("the load events", () -> !server.requests("/at/load").isEmpty());
        assertEquals("3250", server.requests("/at/load").get(0).body.getString("pid"));
    }

    /**
     * Builds a bare campaign: only an id and an empty impression-tracker list.
     */
    private static AdItem campaign(String id) {
        AdItem item = new AdItem();
        item.setCampaignId(id);
        item.setImpTrackers(new ArrayList<>());
        return item;
    }
}
