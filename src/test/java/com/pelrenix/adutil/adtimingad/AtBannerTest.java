/*
 * This test checks that AtBanner, with AtController.adInitFlag set to 1, adds an SDK BannerAd to
 * the bottom of the activity's content. The banner requests the campaign for placement 2497 and
 * holds the campaign's view. hideBanner and showBanner switch the banner's visibility without
 * removing it.
 */
package com.pelrenix.adutil.adtimingad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.pelderix.ads.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AtBannerTest {
    /** With adInitFlag 1 the SDK banner of BANNER_ID loads its campaign and is added at the bottom. */
    @Test
    public void initAddsTheSdkBannerAtTheBottom() throws Exception {
        // The instance is reset so none from another test carries over.
        AdTestSupport.reset(AtBanner.class, "atBanner");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer server = AdTestSupport.serve(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The flag is set before init so that init takes the SDK banner path.
        AtController.adInitFlag = 1;
        AtBanner.getInstance().init(activity);
        // The banner reaches the screen only after its campaign loads from the server, so the test
        // waits for it.
        AdTestSupport.await("the banner on the screen", () -> content.getChildCount() > 0);
        BannerAd banner = (BannerAd) content.getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue("the campaign's view is in the banner", banner.getChildCount() > 0);
        assertEquals("2497", server.requests("/cl").get(0).body.getString("pid"));
        AtBanner.getInstance().hideBanner();
        // Hiding uses INVISIBLE, so the banner keeps its place in the layout and stays attached.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AtBanner.getInstance().showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        server.stop();
    }
}
