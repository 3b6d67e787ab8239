/*
 * This test checks AtRewardedVideo's show. Before init, and while the first load is still on the
 * main looper, show plays nothing. Once loaded, show plays the video, and its close is logged and
 * followed by a new load. The test compares the InitUtils log messages, which log() collects.
 */
package com.pelrenix.adutil.adtimingad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelderix.ads.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AtRewardedVideoTest {
    static List<String> log() {
        // Only message texts under the "InitUtils" tag are kept; AtMoPubRewardedVideoTest reads
        // the same log.
        return ShadowLog.getLogsForTag("InitUtils").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Shows before init and during the load play nothing; show plays the loaded video and its close reloads. */
    @Test
    public void showPlaysTheLoadedVideoAndItsCloseReloads() throws Exception {
        AdTestSupport.reset(AtRewardedVideo.class, "sRewardedVideoAd");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtRewardedVideo.getInstance().show();
        AtRewardedVideo.getInstance().init(activity);
        // No idle has run since init, so this show finds nothing loaded and logs nothing.
        AtRewardedVideo.getInstance().show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("AtRewardedVideo VideoAdLoaded"), log());
        AtRewardedVideo.getInstance().show();
        shadowOf(Looper.getMainLooper()).idle();
        // A show of the loaded video logs its close and then the next load.
        assertEquals(List.of("AtRewardedVideo VideoAdLoaded", "AtRewardedVideo VideoAdClosed", "AtRewardedVideo VideoAdLoaded"), log());
    }
}
