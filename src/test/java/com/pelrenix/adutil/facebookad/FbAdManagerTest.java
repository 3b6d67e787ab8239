/*
 * These tests check FbAdManager's banner, interstitial and bottom-area native ad. init starts the
 * preloads, whose answers arrive on the main looper, so tests idle before showing. Each show uses
 * up its preloaded ad and starts the next preload. A show with nothing loaded calls the matching
 * IFbAdErrorListener method, which the errors list records. onDestroy removes what is on the
 * screen and drops late answers. The FbAdManager and AdController singletons are reset before
 * every test, and the static interstitial id is restored after it.
 */
package com.pelrenix.adutil.facebookad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.pelderix.ads.AdTestSupport;
import com.pelrenix.adutil.AdCommonVar;
import com.pelrenix.adutil.AdController;
import com.pelrenix.adutil.interfaze.IFbAdErrorListener;
import com.witch.candy.sweetgame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbAdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> errors = new ArrayList<>();
    private final IFbAdErrorListener errorListener = new IFbAdErrorListener() {
        @Override
        public void onFbBannerError() {
            errors.add("banner");
        }

        @Override
        public void onFbNativeBannerError() {
            errors.add("native banner");
        }

        @Override
        public void onFbInterstitialError() {
            errors.add("interstitial");
        }

        @Override
        public void onFbAreaNativeError() {
            errors.add("area native");
        }
    };
    private final String interstitialId = AdCommonVar.FbInterstitialPID;
    private FbAdManager manager;

    @Before
    public void init() throws Exception {
        AdTestSupport.reset(FbAdManager.class, "fbAdManager");
        AdTestSupport.reset(AdController.class, "sAdController");
        // Banners may be shown by default here; one test turns this off.
        AdController.getInstance().isShowBanner = true;
        manager = FbAdManager.getInstance();
        // init starts the preloads; they are only delivered when a test idles the main looper.
        manager.init(activity, errorListener);
    }

    @After
    public void restoreIds() {
        AdCommonVar.FbInterstitialPID = interstitialId;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Facebook banner on the activity's screen, or null. */
    private AdView bannerOnScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The banner sits as the first child of a LinearLayout inside the content. Masking the
            // gravity ignores its horizontal part, so any horizontal setting still matches BOTTOM.
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof AdView) {
                assertEquals(Gravity.BOTTOM, ((LinearLayout) child).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
                return (AdView) ((LinearLayout) child).getChildAt(0);
            }
        }
        return null;
    }

    /** loadBanner shows the preloaded banner at the bottom, hideBanner takes it off and preloads the next. */
    @Test
    public void loadBannerShowsThePreloadedBannerAndHideBannerRemovesIt() {
        // The idle finishes the banner preload that init started, so loadBanner has something to
        // show.
        idle();
        manager.loadBanner();
        AdView first = bannerOnScreen();
        assertNotNull(first);
        manager.hideBanner();
        assertNull(bannerOnScreen());
        // hideBanner started the next preload, and this idle completes it.
        idle();
        manager.loadBanner();
        assertNotNull(bannerOnScreen());
        // Comparing identities shows that a new AdView is on screen, not the old one put back.
        assertTrue("the preload after hideBanner is shown", bannerOnScreen() != first);
        assertEquals(List.of(), errors);
    }

    /** While isShowBanner is false a loaded banner stays off the screen. */
    @Test
    public void isShowBannerFalseKeepsTheBannerOffTheScreen() {
        // The flag is cleared before the preload completes, and loadBanner then adds nothing.
        AdController.getInstance().isShowBanner = false;
        idle();
        manager.loadBanner();
        assertNull(bannerOnScreen());
        AdController.getInstance().isShowBanner = true;
        // The loaded banner is still held, so it appears as soon as the flag is true again.
        manager.loadBanner();
        assertNotNull(bannerOnScreen());
    }

    /** With nothing loaded showInterstitial reports the error and preloads; the preloaded ad is shown once. */
    @Test
    public void showInterstitialShowsThePreloadedAdOnce() {
        // Nothing has loaded before the first idle, so the show reports the error and starts a
        // preload.
        manager.showInterstitial();
        assertEquals(List.of("interstitial"), errors);
        idle();
        manager.showInterstitial();
        idle();
        assertEquals(List.of("interstitial"), errors);
        // The ad shown above is used up and the next preload has not been delivered, so a second
        // error follows.
        manager.showInterstitial();
        assertEquals("the shown ad is used up", List.of("interstitial", "interstitial"), errors);
    }

    /** A failed interstitial preload (an empty placement id) is logged, and the next show preloads again. */
    @Test
    public void aFailedPreloadIsLoggedAndTheNextShowPreloadsAgain() {
        // An empty placement id makes the preload fail, and the failure is logged with its reason.
        AdCommonVar.FbInterstitialPID = "";
        manager.showInterstitial();
        idle();
        assertTrue(ShadowLog.getLogsForTag("InitUtils").stream()
                .anyMatch(item -> item.msg.equals("Fb interstitial preload onError empty placement id")));
        AdCommonVar.FbInterstitialPID = interstitialId;
        // The preload failed, so this show reports an error and preloads with the restored id; the
        // idle completes it and the next show uses it.
        manager.showInterstitial();
        idle();
        manager.showInterstitial();
        assertEquals(List.of("interstitial", "interstitial"), errors);
    }

    /** showAreaNative renders the MoPub native ad into the bottom area; hideAreaNative clears it. */
    @Test
    public void showAreaNativeRendersTheMoPubAdInTheBottomArea() {
        idle();
        manager.showAreaNative();
        TextView title = activity.findViewById(R.id.native_ad_title);
        View action = activity.findViewById(R.id.ad_btn);
        // The title comes from the MoPub native ad's headline.
        assertEquals("Headline of 66376dd5bbb640fe929554aa726a313f", title.getText().toString());
        // The area is the call-to-action's grandparent and is placed centred at the bottom.
        View area = (View) action.getParent().getParent();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) area.getLayoutParams()).gravity);
        // This idle lets layout run, so the heights below are measured values.
        idle();
        // The media has a height and the button ends inside its parent, so neither is cut off.
        assertTrue("the media and the call-to-action are seen", activity.findViewById(R.id.mediaView).getHeight() > 0
                && action.getHeight() > 0 && action.getBottom() <= ((View) action.getParent()).getHeight());
        manager.hideAreaNative();
        assertNull(activity.findViewById(R.id.native_ad_title));
        // After hideAreaNative, a new ad has to be preloaded and delivered before the next show
        // can render.
        manager.preloadAreaNativeAd();
        idle();
        manager.showAreaNative();
        assertNotNull(activity.findViewById(R.id.native_ad_title));
        assertEquals(List.of(), errors);
    }

    /** Once the area ad is shown, a show before the next one has loaded reports the error. */
    @Test
    public void showAreaNativeAgainBeforeTheNextAdLoadsReportsTheError() {
        idle();
        manager.showAreaNative();
        // The second show comes straight after the first, before the next ad is delivered, so it
        // reports the error.
        manager.showAreaNative();
        assertEquals(List.of("area native"), errors);
    }

    /** onDestroy takes the banner and the area ad off the screen; nothing is left loaded to show. */
    @Test
    public void onDestroyReleasesTheAds() {
        // Showing with nothing loaded starts the interstitial preload; its error is cleared below.
        manager.showInterstitial();
        idle();
        manager.loadBanner();
        manager.showAreaNative();
        errors.clear();
        manager.onDestroy();
        assertNull(bannerOnScreen());
        assertNull(activity.findViewById(R.id.native_ad_title));
        manager.loadBanner();
        manager.showInterstitial();
        manager.showAreaNative();
        // The errors come in call order, one for each ad that onDestroy released.
        assertEquals(List.of("banner", "interstitial", "area native"), errors);
    }

    /** Preloads answered after onDestroy leave nothing to show. */
    @Test
    public void preloadsAnsweredAfterOnDestroyLeaveNothingToShow() {
        // onDestroy runs before the preloads from init are delivered; the idle then delivers them,
        // and they are dropped.
        manager.onDestroy();
        idle();
        manager.loadBanner();
        manager.showAreaNative();
        assertNull(bannerOnScreen());
        assertEquals(List.of("banner", "area native"), errors);
    }
}
