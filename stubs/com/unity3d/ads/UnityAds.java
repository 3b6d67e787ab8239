// Stand-in for the Unity Ads SDK: UnityAds.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.Set;

/** One listener (set by initialize or setListener) gets every placement's callbacks on the main looper. */
public class UnityAds {
    /**
     * Has no values here, unlike Unity Ads, whose placement states include READY and NO_FILL;
     * onUnityAdsPlacementStateChanged is never called.
     */
    public enum PlacementState {}

    /**
     * Only COMPLETED exists here; Unity Ads also reports ERROR and SKIPPED.
     */
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> requested = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static boolean initialized;
    private static IUnityAdsExtendedListener listener;
    private static String shown;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Initialises on the main looper, or reports INITIALIZE_FAILED when the game id is empty. */
    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener unityListener) {
        listener = unityListener;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                error(UnityAdsError.INITIALIZE_FAILED, "empty game id");
            } else {
                initialized = true;
            }
        });
    }

    public static void setListener(IUnityAdsExtendedListener unityListener) {
        listener = unityListener;
        requested.clear();
    }

    /**
     * Whether the placement is ready. Asking about one that is not starts caching it: on the main
     * looper the listener gets onUnityAdsReady, or onUnityAdsError when the placement id is empty or
     * the SDK is not initialised; a placement that failed is not asked for again until a listener is
     * set anew (the next load).
     */
    public static boolean isReady(final String placementId) {
        if (ready.contains(placementId)) {
            return true;
        }
        if (requested.add(placementId)) {
            MAIN.post(() -> {
                if (TextUtils.isEmpty(placementId)) {
                    error(UnityAdsError.INVALID_ARGUMENT, "empty placement id");
                } else if (!initialized) {
                    error(UnityAdsError.NOT_INITIALIZED, "not initialized");
                } else {
                    requested.remove(placementId);
                    ready.add(placementId);
                    if (listener != null) {
                        listener.onUnityAdsReady(placementId);
                    }
                }
            });
        }
        return false;
    }

    /** Plays a ready placement once: onUnityAdsStart, then onUnityAdsFinish COMPLETED; else SHOW_ERROR. */
    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            MAIN.post(() -> error(UnityAdsError.SHOW_ERROR, "placement not ready"));
            return;
        }
        shown = placementId;
        // Plays nothing: the ad always finishes COMPLETED one main-looper turn after it starts, so
        // skipped or failed playback is never reported.
        MAIN.post(() -> {
            if (listener != null) {
                listener.onUnityAdsStart(placementId);
            }
            MAIN.post(() -> {
                shown = null;
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            });
        });
    }

    /**
     * Clicks the Unity ad on screen: the listener gets onUnityAdsClick on the main looper. Call it
     * after show() and before the main looper runs the ad's finish.
     */
    public static void clickShownAd() {
        final String placementId = shown;
        if (placementId != null) {
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onUnityAdsClick(placementId);
                }
            });
        }
    }

    private static void error(UnityAdsError error, String message) {
        if (listener != null) {
            listener.onUnityAdsError(error, message);
        }
    }
}
