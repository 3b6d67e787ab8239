/*
 * A placement-keyed rewarded-video API: the app sets one listener per placement id, then loads,
 * checks isReady and shows. getListener and onADFail let the video screen reach that listener, and
 * destroyAll releases every placement.
 */
package com.aiming.mdt.sdk.ad.videoad.event;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;

/**
 * The rewarded-video calls of the SDK, one listener per placement id.
 */
public interface IVideoEvent {
    void setListener(String placementId, VideoAdListener listener);

    /** Passes a failure code to the placement's listener. */
    void onADFail(String placementId, String code);

    VideoAdListener getListener(String placementId);

    /** Loads the placement; a non-empty extId makes the finish go through the server's check. */
    void load(Activity activity, String placementId, String extId);

    void show(Activity activity, String placementId);

    boolean isReady(String placementId);

    void destroyAll(Context context);
}
