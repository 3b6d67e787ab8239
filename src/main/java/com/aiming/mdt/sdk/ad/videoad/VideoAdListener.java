/*
 * Rewarded-video callbacks to the app; VideoActivity sends onADClick on each tap, and through
 * VideoAdManager the finish with its reward flag or the "2010" playback failure.
 */
package com.aiming.mdt.sdk.ad.videoad;

/**
 * Results of a rewarded-video placement, set with VideoAdManager.setListener.
 */
public interface VideoAdListener {
    /** A unit of the placement is loaded and show() can play it. */
    void onADReady(String placementId);

    /** Loading or showing failed; code is the SDK's error code, e.g. "2009". */
    void onADFail(String code);

    void onADClick(String placementId);

    /** The video was closed; rewarded is true when it was watched to the end. */
    void onAdFinish(String placementId, boolean rewarded);
}
