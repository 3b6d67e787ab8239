/*
 * Callbacks through which FbAdExitNative hands the app its exit-screen ad, its load failure and
 * its clicks.
 */
package com.pelrenix.adutil.interfaze;

import android.view.View;

/**
 * Receives the exit-screen native ad of FbAdExitNative.
 */
public interface IExitNativeListener {
    /**
     * The ad is rendered in view, a container whose layout params hold its fixed size. The app
     * adds it to its exit screen.
     */
    void onExitNativeShow(View view);

    /**
     * loadAd found no loaded ad; a preload has started.
     */
    void onExitNativeError();

    /**
     * Called when the user clicks the shown exit ad.
     */
    void onExitNativeClick();
}
