/*
 * Banner callbacks to the app; onADFail carries the SDK's string error code.
 */
package com.aiming.mdt.sdk.ad.bannerad;

/**
 * The app's callbacks for a banner.
 */
public interface BannerAdListener {
    void onADReady();

    void onADClick();

    void onADFail(String error);
}
