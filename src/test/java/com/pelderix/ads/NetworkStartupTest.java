/*
 * Shows that video placements on four networks fail while those networks' SDKs are not started,
 * and load once their initializers have run with the shell settings. The static started flags on
 * both the initializers and the SDK classes are cleared first, since earlier tests in the same run
 * may have set them. The host setup and the event recorder come from VideoAdManagerTest, and each
 * step idles the main looper so that posted results land before the asserts.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The four network initializers start their SDKs from the settings' keys. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStartupTest {

    private static void unset(Class<?> owner, String flag) throws Exception {
        Field field = owner.getDeclaredField(flag);
        field.setAccessible(true);
        // setBoolean with a null receiver works only on a static boolean field.
        field.setBoolean(null, false);
    }

    @Test
    public void unitsOfUnstartedNetworksFailAndLoadOnceTheirInitializerRan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hosts come from VideoAdManagerTest.setHosts rather than serve, so no AdServer is
        // started here.
        VideoAdManagerTest.setHosts(activity, "");
        unset(AdColonyInitializer.class, "initialized");
        unset(AdColony.class, "configured");
        unset(UnityAdsInitializer.class, "initialized");
        unset(UnityAds.class, "initialized");
        unset(VungleInitializer.class, "initSuccess");
        unset(Vungle.class, "initialized");
        unset(Tapjoy.class, "connected");
        String[] networks = {"6", "3", "4", "10"};
        VideoAdManagerTest.Events[] events = new VideoAdManagerTest.Events[networks.length];
        for (int i = 0; i < networks.length; i++) {
            // The ids run from 3500 to 3503, and each placement has one network entry with weight
            // 1 beside the own ad's weight 1.
            AdTestSupport.addPlacement(activity, "{\"id\":350" + i + ",\"type\":2,\"weight\":1,\"mplacements\":{\""
                    + networks[i] + "\":{\"placement_id\":\"net" + networks[i] + "-350" + i + "\",\"weight\":1}}}");
            events[i] = VideoAdManagerTest.listen("350" + i);
            VideoAdManager.getInstance().load(activity, "350" + i, null);
            // This runs what load posted to the main looper, so the placement's state is settled
            // before isReady is asked.
            ShadowLooper.idleMainLooper();
            assertFalse("network " + networks[i], VideoAdManager.getInstance().isReady("350" + i));
            // show is called while the placement is not ready; the first event each listener
            // records is fail 2009.
            VideoAdManager.getInstance().show(activity, "350" + i);
        }

        ShellConfig settings = AdConfigHelper.getShellConfig(activity);
        AdColonyInitializer.initialize(activity, settings);
        UnityAdsInitializer.initUnityAds(activity, settings);
        VungleInitializer.initVungle(activity, settings);
        TapjoyInitializer.initTapjoy(activity, settings);
        ShadowLooper.idleMainLooper();
        // Only Unity and Vungle are checked here; the AdColony and Tapjoy units must still load
        // below.
        assertTrue(UnityAds.isInitialized() && Vungle.isInitialized() && VungleInitializer.initSuccess);
        for (int i = 0; i < networks.length; i++) {
            VideoAdManager.getInstance().load(activity, "350" + i, null);
            ShadowLooper.idleMainLooper();
            assertTrue("network " + networks[i], VideoAdManager.getInstance().isReady("350" + i));
            // The failure from before the networks started stays first, followed by ready for the
            // same placement.
            assertEquals(Arrays.asList("fail 2009", "ready 350" + i), events[i].heard);
        }
    }
}
