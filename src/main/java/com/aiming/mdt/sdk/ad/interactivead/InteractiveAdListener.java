/*
 * Callbacks of an interactive placement; InteractiveActivity delivers onADClick and onADClose
 * after looking this listener up in InteractiveAdRegistry by placement id.
 */
package com.aiming.mdt.sdk.ad.interactivead;

/**
 * The app's callbacks for an interactive (web page) placement.
 */
public interface InteractiveAdListener {
    /** The campaign and its resources are loaded and show() can open the page. */
    void onADReady();

    void onADClick();

    /** Loading or showing failed; error is the SDK's error code, e.g. "2009". */
    void onADFail(String error);

    /** The page was closed. */
    void onADClose();
}
