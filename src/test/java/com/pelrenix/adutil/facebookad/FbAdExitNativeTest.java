/*
 * These tests check FbAdExitNative. A preload fetches the SDK native ad from the local server,
 * with one request at a time. loadAd passes a sized container holding the loaded ad to the
 * listener, or reports an error. A click reaches the listener and starts the next preload.
 * removeView and onDestroy release the view and the loaded ad. Events records what
 * IExitNativeListener receives, in order.
 */
package com.pelrenix.adutil.facebookad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelderix.ads.AdTestSupport;
import com.pelrenix.adutil.ScreenSize;
import com.pelrenix.adutil.interfaze.IExitNativeListener;
import com.witch.candy.sweetgame.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FbAdExitNativeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The list holds the shown container view itself, or the strings "error" and "click".
     */
    private final List<Object> events = new ArrayList<>();
    private final IExitNativeListener listener = new IExitNativeListener() {
        @Override
        public void onExitNativeShow(View view) {
            events.add(view);
        }

        @Override
        public void onExitNativeError() {
            events.add("error");
        }

        @Override
        public void onExitNativeClick() {
            events.add("click");
        }
    };
    private final AdServer server;

    public FbAdExitNativeTest() throws Exception {
        server = AdTestSupport.serve(activity);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The preloaded SDK native ad of "2500" is laid out in a 320x250 container; a click reaches the listener. */
    @Test
    public void loadAdShowsThePreloadedAdInItsContainer() throws Exception {
        FbAdExitNative exitNative = new FbAdExitNative(activity, "2500", listener);
        exitNative.preloadAd();
        // The second preload comes while the first is still in flight and sends no request, as the
        // assertion below checks.
        exitNative.preloadAd();
        AdTestSupport.await("the preload", exitNative::isLoaded);
        assertEquals("one request while one is in flight", 1, server.requests("/cl").size());
        // loadAd hands over the container synchronously, so events holds it at once.
        exitNative.loadAd();
        ViewGroup container = (ViewGroup) events.get(0);
        // The container measures 320 by 250 in the screen's dimension units; ScreenSize.getDimen
        // gives the expected pixels.
        assertEquals(ScreenSize.getDimen(activity, 320), container.getLayoutParams().width);
        assertEquals(ScreenSize.getDimen(activity, 250), container.getLayoutParams().height);
        assertEquals("Campaign 2500", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        // The container is attached to the activity before the button is clicked.
        activity.addContentView(container, new FrameLayout.LayoutParams(container.getLayoutParams()));
        container.findViewById(R.id.ad_btn).performClick();
        AdTestSupport.await("the click", () -> events.contains("click"));
        // The click starts a new preload, which must finish before the view is removed.
        AdTestSupport.await("the next preload", exitNative::isLoaded);
        exitNative.removeView();
        // removeView empties the container and detaches it from its parent.
        assertEquals(0, container.getChildCount());
        assertNull(container.getParent());
        exitNative.onDestroy();
        assertFalse(exitNative.isLoaded());
    }

    /**
     * A failed load is logged; loadAd without a loaded ad, also after an answer that came after
     * onDestroy, reports the error and preloads again.
     */
    @Test
    public void aFailedLoadIsLoggedAndLoadAdReportsTheError() throws Exception {
        // An empty placement id makes every load fail with 2009.
        FbAdExitNative exitNative = new FbAdExitNative(activity, "", listener);
        exitNative.preloadAd();
        exitNative.onDestroy();
        // An answer delivered after onDestroy must not mark the ad as loaded.
        exitNative.onADReady(null);
        assertFalse(exitNative.isLoaded());
        // With nothing loaded, loadAd reports the error at once and preloads again, and that
        // preload fails too.
        exitNative.loadAd();
        assertEquals(List.of("error"), events);
        // Two failures are counted: the preload before onDestroy and the one loadAd started.
        assertEquals("both preloads failed", 2, ShadowLog.getLogsForTag("InitUtils").stream()
                .filter(item -> item.msg.equals("ExitNative onADFail 2009")).count());
    }
}
