/*
 * Robolectric tests that drive BannerAd against a local AdServer set up by AdTestSupport,
 * recording each listener callback as a string in events. They check the own campaign's request
 * body, image height, impression, /lr report and click; the banners of networks 1, 2 and 8 when
 * those networks' weights dominate; and the failure codes for an unknown placement, a failing
 * campaign server and an AdMob entry with an empty id.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.pelderix.ads.AdTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private Activity activity;
    private AdServer server;
    /**
     * A copy-on-write list lets the listener callbacks add entries while await polls the list from
     * the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final BannerAdListener listener = new BannerAdListener() {
        public void onADReady() { events.add("ready"); }
        public void onADClick() { events.add("click"); }
        public void onADFail(String error) { events.add("fail " + error); }
    };

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the banner loads into a
        // live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTestSupport.serve(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The listener is set before loadAd so that a failure reported during the call itself is
     * recorded; the 9999 case depends on this.
     */
    private BannerAd load(String placementId) {
        BannerAd banner = new BannerAd(activity, placementId);
        banner.setListener(listener);
        banner.loadAd(activity);
        return banner;
    }

    @Test
    public void ownCampaignIsShownReportedAndClicked() throws Exception {
        BannerAd banner = load("2497");
        AdTestSupport.await("onADReady", () -> events.contains("ready"));
        // The first /cl request is the campaign request; its body carries the placement id and the
        // requested 640x100 size.
        AdServer.Request cl = server.requests("/cl").get(0);
        assertEquals("2497", cl.body.getString("pid"));
        assertEquals("640", cl.body.getString("width"));
        assertEquals("100", cl.body.getString("height"));
        ImageView image = (ImageView) banner.getChildAt(0);
        assertNotNull(image.getDrawable());
        // The image keeps the 640:100 ratio at full screen width; at 1080 pixels wide that is 1080
        // * 100 / 640 = 168.
        assertEquals(DeviceStatus.getDisplayMetrics(activity).widthPixels * 100 / 640, image.getLayoutParams().height);
        assertTrue(banner.getChildAt(1) instanceof AdtAdMarketView);
        // The impression and the /lr report may arrive after onADReady, so both are awaited.
        AdTestSupport.await("impression and /lr", () -> !server.requests("/imp/2497").isEmpty()
                && AdTestSupport.hasLr(server, "2497", "0", "4"));

        // Clicking the image opens the campaign's click URL on the local server with ACTION_VIEW
        // and is reported as the last event.
        image.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.getBaseUrl() + "/click/2497", opened.getDataString());
        assertEquals("click", events.get(events.size() - 1));
    }

    @Test
    public void networkBannersOfThePlacement() throws Exception {
        // Each network gets its own placement, 3100 to 3102, with one network entry whose weight
        // dwarfs the placement's own.
        String[] networks = {"1", "2", "8"};
        for (int i = 0; i < networks.length; i++) {
            String id = String.valueOf(3100 + i);
            // the own ad (weight 1) comes first only once in a billion loads
            AdTestSupport.addPlacement(activity, "{id:" + id + ", type:0, weight:0, mplacements:{'" + networks[i]
                    + "':{placement_id:'banner-" + id + "', weight:1000000000}}}");
            events.clear();
            BannerAd banner = load(id);
            AdTestSupport.await("onADReady of network " + networks[i], () -> events.contains("ready"));
            View networkView = banner.getChildAt(0);
            networkView.performClick();
            // Exactly one ready then one click: a load reports ready once and the network view's
            // click reaches the listener once.
            assertEquals("network " + networks[i], "[ready, click]", events.toString());
            String network = networks[i];
            // networks[i] is copied to a local because i changes, and the lambda may only capture
            // effectively final variables.
            AdTestSupport.await("/lr of network " + network, () -> AdTestSupport.hasLr(server, id, network, "2"));
        }
        // No /cl request means none of these loads fetched the own campaign.
        assertTrue(server.requests("/cl").isEmpty());
    }

    @Test
    public void failuresReachOnADFail() throws Exception {
        // Unknown placement 9999 fails with "2009" inside loadAd itself, so no await is needed.
        load("9999");
        assertEquals("[fail 2009]", events.toString());

        events.clear();
        // A 500 from the campaign server ends in onADFail with "2001".
        server.setCampaignStatus(500);
        load("2497");
        AdTestSupport.await("onADFail", () -> !events.isEmpty());
        assertEquals("[fail 2001]", events.toString());

        events.clear();
        // An AdMob entry with an empty placement id also fails with "2001".
        AdTestSupport.addPlacement(activity, "{id:3110, type:0, weight:0, mplacements:{'1':{placement_id:'', weight:1000000000}}}");
        load("3110");
        AdTestSupport.await("onADFail of AdMob", () -> !events.isEmpty());
        assertEquals("[fail 2001]", events.toString());
    }
}
