/*
 * This test calls AtController.init from a worker thread and checks that its work runs later on
 * the main looper. The resume ad shows its first load, and the interstitial loads and can be
 * shown. After each show, a click on the ad MoPub is showing sets AtController.isAdClick, which is
 * how the test proves an ad was shown.
 */
package com.pelrenix.adutil.adtimingad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.mobileads.MoPubInterstitial;
import com.pelderix.ads.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtControllerTest {
    /** init from a worker thread runs on the main looper: the resume ad shows its first load, the interstitial loads. */
    @Test
    public void initFromAnotherThreadStartsTheResumeAdAndTheInterstitialOnTheMainThread() throws Exception {
        // The singletons and MoPub's shown click are reset, so no ad from an earlier test can be
        // clicked.
        AdTestSupport.reset(AtOnResumeAd.class, "sAtOnResumeAd");
        AdTestSupport.reset(AtInterstitial.class, "sAtInterstitial");
        AdTestSupport.reset(MoPubInterstitial.class, "shownClick");
        AtController.isAdClick = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> AtController.getInstance().init(activity));
        worker.start();
        worker.join();
        // The worker has returned, yet the interstitial is not loading, because init posted its
        // work to the main looper instead of running it.
        assertFalse(AtInterstitial.getInstance().isLoading);
        // Idling runs the posted init, which loads both ads and shows the resume ad.
        shadowOf(Looper.getMainLooper()).idle();
        MoPubInterstitial.clickShownAd();
        assertTrue("the resume ad was shown", AtController.isAdClick);

        // The flag is cleared so the next click proves the interstitial itself was shown.
        AtController.isAdClick = false;
        AtInterstitial.getInstance().show();
        shadowOf(Looper.getMainLooper()).idle();
        MoPubInterstitial.clickShownAd();
        assertTrue("the interstitial was loaded and shown", AtController.isAdClick);
    }
}
