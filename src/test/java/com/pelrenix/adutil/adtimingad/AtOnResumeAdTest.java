/*
 * These tests check AtOnResumeAd: it shows its first loaded interstitial at once, and it shows
 * again when the activity returns to the foreground. There are two exceptions. If the activity was
 * left through an ad click, the return shows nothing. A resume within 200 ms of the pause shows
 * nothing either. leaveAndReturn pauses, waits on the main looper's clock, resumes, and clicks
 * whatever was shown, reporting AtController.isAdClick.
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AtOnResumeAdTest {
    /**
     * The controller is kept rather than the activity, so the tests can pause and resume it.
     */
    private final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

    @Before
    public void start() throws Exception {
        AdTestSupport.reset(AtOnResumeAd.class, "sAtOnResumeAd");
        AdTestSupport.reset(MoPubInterstitial.class, "shownClick");
        AtController.isAdClick = false;
        AtOnResumeAd.getInstance().init(activity.get());
        // Idling completes the first load, which is shown at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses, resumes after the given time and clicks the ad shown: true when an ad was shown since the pause. */
    private boolean leaveAndReturn(long millis) throws Exception {
        // Clearing MoPub's shown click means only an ad shown after this pause can be clicked.
        AdTestSupport.reset(MoPubInterstitial.class, "shownClick");
        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.resume();
        // 300 ms is waited after resume, so a show the resume scheduled on the looper has run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MoPubInterstitial.clickShownAd();
        return AtController.isAdClick;
    }

    /** The first load is shown at once; a return after a click shows nothing, the next return shows the ad. */
    @Test
    public void showsTheFirstAdAndAgainOnReturnUnlessLeftThroughAClick() throws Exception {
        MoPubInterstitial.clickShownAd();
        assertTrue("the first loaded ad was shown", AtController.isAdClick);
        // isAdClick is still true from the click above when the activity is left. After the
        // return, it is false and no ad was clicked.
        assertFalse("left through the ad's click", leaveAndReturn(300));
        // A true result here can only come from an ad shown on this return and clicked.
        assertTrue("back in the foreground", leaveAndReturn(300));
    }

    /** A resume within 200 ms of the pause (a change of activity) is no return to the foreground. */
    @Test
    public void aQuickResumeShowsNothing() throws Exception {
        AtController.isAdClick = false;
        // The 100 ms pause is under 200 ms, so the resume counts as a change of activity.
        assertFalse(leaveAndReturn(100));
    }
}
