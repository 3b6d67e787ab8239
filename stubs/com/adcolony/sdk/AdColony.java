// Stand-in for the AdColony SDK: AdColony.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean configured;
    static AdColonyRewardListener rewardListener;
    static AdColonyInterstitial shown;

    /** Configures the SDK; false (and requests stay unfilled) when the app id is empty. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        configured = !TextUtils.isEmpty(appId);
        return configured;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    /** Fills the zone on the main looper; not filled when the zone id is empty or the SDK is not configured. */
    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        MAIN.post(() -> {
            if (configured && !TextUtils.isEmpty(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    /**
     * Clicks the AdColony ad on screen: its listener gets onClicked on the main looper. Call it after
     * show() and before the main looper runs the ad's close.
     */
    public static void clickShownAd() {
        // AdColony's own class has no way to click an ad from code; this method and the shown
        // field exist only in the stub.
        final AdColonyInterstitial ad = shown;
        if (ad != null) {
            MAIN.post(() -> ad.listener.onClicked(ad));
        }
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }
}
