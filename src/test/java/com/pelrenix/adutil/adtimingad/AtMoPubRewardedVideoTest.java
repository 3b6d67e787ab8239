/*
 * These tests check AtMoPubRewardedVideo: after init, MoPub holds a rewarded video, and show plays
 * it. Its close is logged and starts the next load. A second init with a new activity keeps that
 * reload behaviour. The log lines come from AtRewardedVideoTest.log.
 */
package com.pelrenix.adutil.adtimingad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.mobileads.MoPubRewardedVideos;
import com.pelderix.ads.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtMoPubRewardedVideoTest {
    private final AtMoPubRewardedVideo video;

    public AtMoPubRewardedVideoTest() throws Exception {
        // The instance is reset in the constructor, so each test's instance starts fresh.
        AdTestSupport.reset(AtMoPubRewardedVideo.class, "sRewardedVideoAd");
        video = AtMoPubRewardedVideo.getInstance();
    }

    /** The MoPub stand-in keeps a loaded video across tests: each test starts with one loaded. */
    @Before
    public void init() {
        video.init(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling completes the load, after which MoPub reports a video for the unit id.
        assertTrue(MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID"));
    }

    /** Shows the video and returns what was logged meanwhile. */
    private List<String> show() {
        // Only the lines logged during this show are returned, because init already logged its
        // own.
        int before = AtRewardedVideoTest.log().size();
        video.show();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = AtRewardedVideoTest.log();
        return log.subList(before, log.size());
    }

    /** show plays the loaded video and its close starts the next load. */
    @Test
    public void showPlaysTheLoadedVideoAndItsCloseReloads() {
        // The close is logged before the reload, in that order.
        assertEquals(List.of("AtRewardedVideo VideoAdClosed", "AtRewardedVideo VideoAdLoaded"), show());
    }

    /** A second init (a new activity) while a video is cached still reloads after the next close. */
    @Test
    public void initWithAVideoCachedStillReloadsAfterTheClose() {
        // The second init runs with a video still cached.
        init();
        assertEquals(List.of("AtRewardedVideo VideoAdClosed", "AtRewardedVideo VideoAdLoaded"), show());
    }
}
