// Stand-in for the Vungle SDK: Vungle.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/** Every callback runs on the main looper. */
public class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static String shown;
    private static boolean clicked;

    public static boolean isInitialized() {
        return initialized;
    }

    /** onSuccess, or onError when the app id is empty. */
    public static void init(final String appId, Context context, final InitCallback callback) {
        // The context is ignored here, while Vungle's init uses it to set up the SDK.
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new Exception("empty app id"));
                return;
            }
            initialized = true;
            callback.onSuccess();
        });
    }

    /** onAdLoad, or onError when the SDK is not initialised or the placement id is empty. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.post(() -> {
            if (!initialized) {
                callback.onError(placementId, new Exception("Vungle is not initialized"));
            } else if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new Exception("empty placement id"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** Plays a loaded ad once: onAdStart, then onAdEnd (completed); onError when none is loaded. */
    public static void playAd(final String placementId, Object config, final PlayAdCallback callback) {
        // The config argument is ignored, so options set in Vungle's AdConfig, such as mute, have
        // no effect here.
        if (!loaded.remove(placementId)) {
            MAIN.post(() -> callback.onError(placementId, new Exception("ad not ready")));
            return;
        }
        shown = placementId;
        clicked = false;
        MAIN.post(() -> {
            callback.onAdStart(placementId);
            MAIN.post(() -> {
                shown = null;
                callback.onAdEnd(placementId, true, clicked);
            });
        });
    }

    /**
     * Clicks the call to action of the Vungle ad on screen; onAdEnd reports it. Call it after
     * playAd() and before the main looper runs the ad's end.
     */
    public static void clickShownAd() {
        if (shown != null) {
            clicked = true;
        }
    }
}
