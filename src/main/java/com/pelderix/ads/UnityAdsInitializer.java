/*
 * Starts Unity Ads only once, using the game id stored under key "3" in the ShellConfig settings
 * and the given Activity. initUnityAds checks both UnityAds.isInitialized and the local
 * initialized flag, then takes the lock and checks again, so concurrent callers cannot both reach
 * UnityAds.initialize. The registered listener only logs errors and ignores every other ad event.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UnityAdsInitializer {

    /**
     * Whether UnityAds.initialize has already been called
     */
    private static boolean initialized = false;

    /**
     * Static, so every caller shares it; it guards the second check and the initialize call.
     */
    private static Lock lock = new ReentrantLock();

    public static void initUnityAds(Activity unityActivity, ShellConfig shellConfig) {
        if(!UnityAds.isInitialized() && !initialized){
            lock.lock();
            try{
                if(!UnityAds.isInitialized() && !initialized) {
                    UnityAds.initialize(unityActivity, shellConfig.getSettings().get("3"), new IUnityAdsExtendedListener() {
                        @Override
                        public void onUnityAdsClick(String placementId) {

                        }

                        @Override
                        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

                        }

                        @Override
                        public void onUnityAdsReady(String placementId) {

                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {

                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                            Logger.log("UnityAds failed message :" + message);
                        }
                    });
                    // Set as soon as initialize returns, not on a ready callback, so a start that
                    // fails later still blocks further attempts.
                    initialized = true;
                }
            }finally {
                // Released in finally so that an exception from initialize does not leave the lock
                // held; initialized then stays false and a later call can retry.
                lock.unlock();
            }
        }
    }
}
