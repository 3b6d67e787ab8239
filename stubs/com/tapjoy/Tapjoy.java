// Stand-in for the Tapjoy SDK: Tapjoy.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

/** Every callback runs on the main looper. */
public class Tapjoy {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static boolean connected;
    static TJPlacement shown;

    /** onConnectSuccess, or onConnectFailure when the SDK key is empty. */
    public static void connect(Context context, final String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        // The context and connect flags are ignored here, while Tapjoy's connect uses both.
        MAIN.post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure();
            } else {
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * Clicks the Tapjoy content on screen: its listener gets onClick on the main looper. Call it
     * after showContent() and before the main looper runs the content's dismissal.
     */
    public static void clickShownAd() {
        final TJPlacement placement = shown;
        if (placement != null) {
            MAIN.post(() -> placement.listener.onClick(placement));
        }
    }
}
