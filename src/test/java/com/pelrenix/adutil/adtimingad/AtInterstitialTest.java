/*
 * These tests check AtInterstitial's show: it shows only a loaded ad, does nothing before init or
 * while the load is pending, and starts the next load after the shown ad is dismissed.
 * showAndClick proves an ad was shown by clicking whatever MoPub is showing and reading
 * AtController.isAdClick.
 */
package com.pelrenix.adutil.adtimingad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.mobileads.MoPubInterstitial;
import com.pelderix.ads.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtInterstitialTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtInterstitial interstitial;

    /**
     * JUnit builds a new instance for every test, so each test gets a freshly reset
     * AtInterstitial.
     */
    public AtInterstitialTest() throws Exception {
        AdTestSupport.reset(AtInterstitial.class, "sAtInterstitial");
        interstitial = AtInterstitial.getInstance();
    }

    @Before
    public void noAdShown() throws Exception {
        AdTestSupport.reset(MoPubInterstitial.class, "shownClick");
        AtController.isAdClick = false;
    }

    /** Calls show and clicks the ad shown: true when an ad was shown (its click sets isAdClick). */
    private boolean showAndClick() throws Exception {
        // The reset comes first, so a click can only reach an ad shown by this call.
        noAdShown();
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        MoPubInterstitial.clickShownAd();
        return AtController.isAdClick;
    }

    /** show shows the loaded ad, its click sets isAdClick, and the dismissal loads the next one. */
    @Test
    public void showShowsTheLoadedAdAndReloadsAfterItsDismissal() throws Exception {
        interstitial.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The click dismisses the ad, and that dismissal loads the next one, which the second call
        // shows.
        assertTrue(showAndClick());
        assertTrue("the ad reloaded after the dismissal is shown", showAndClick());
    }

    /** Before init show does nothing; during the load it shows nothing, and the loaded ad later. */
    @Test
    public void showBeforeTheLoadShowsNothing() throws Exception {
        // Without init there is nothing to show, and nothing is recorded.
        interstitial.show();
        interstitial.init(activity);
        // No idle runs between init and this show, so the load is still pending and nothing is
        // shown; the idle inside this call then completes the load.
        assertFalse(showAndClick());
        assertTrue(showAndClick());
    }
}
