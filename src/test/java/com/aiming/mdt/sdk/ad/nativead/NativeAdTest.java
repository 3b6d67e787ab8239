/*
 * Robolectric test of NativeAd with the own campaign of placement 2500 served by the local
 * AdServer. It loads the ad, binds it to a NativeAdView until the icon has arrived, then checks
 * both bitmaps. It also checks that no impression is sent before the view is on screen and exactly
 * one after, and that a title click reports the ready AdInfo and opens the click URL.
 */
package com.aiming.mdt.sdk.ad.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.aiming.mdt.sdk.bean.AdInfo;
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
public class NativeAdTest {
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTestSupport.serve(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void ownNativeAdFillsTheViewCountsTheImpressionAndClicks() throws Exception {
        // Copy-on-write lists let the listener add results while await polls them from the test
        // thread.
        List<AdInfo> ready = new CopyOnWriteArrayList<>();
        List<AdInfo> clicks = new CopyOnWriteArrayList<>();
        NativeAd ad = new NativeAd(activity, "2500");
        ad.setListener(new NativeAdListener() {
            public void onADReady(AdInfo info) { ready.add(info); }
            // Any failure ends the test at once from inside the listener.
            public void onADFail(String error) { throw new AssertionError(error); }
            public void onADClick(AdInfo info) { clicks.add(info); }
        });
        ad.loadAd(activity);
        AdTestSupport.await("onADReady", () -> !ready.isEmpty());
        // The AdInfo handed to onADReady describes campaign 2500.
        assertEquals(0, ready.get(0).getType());
        assertEquals("Campaign 2500", ready.get(0).getTitle());

        NativeAdView view = AdTestSupport.nativeAdView(activity);
        MediaView media = view.getMediaView();
        AdIconView icon = view.getAdIconView();
        // the icon does not gate onADReady, so the view is bound again until it has arrived
        AdTestSupport.await("icon", () -> {
            ad.registerView(view);
            return icon.getChildCount() == 1;
        });
        // the main image (1200x627, scaled into 768x1024) in the media view, the 64x64 icon in the icon view
        assertEquals(768, ((BitmapDrawable) ((ImageView) media.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals(64, ((BitmapDrawable) ((ImageView) icon.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // Nothing is counted while the view is not yet attached to the activity.
        assertTrue(server.requests("/imp/").isEmpty());
        activity.setContentView(view);
        // Exactly one impression, so attaching the view reports it once and not again.
        AdTestSupport.await("impression", () -> server.requests("/imp/2500").size() == 1);

        view.getTitleView().performClick();
        // The click reports an AdInfo equal to the one onADReady received.
        assertEquals(ready.get(0), clicks.get(0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click opens the campaign's click URL on the local server.
        assertEquals(server.getBaseUrl() + "/click/2500", opened.getDataString());
    }
}
