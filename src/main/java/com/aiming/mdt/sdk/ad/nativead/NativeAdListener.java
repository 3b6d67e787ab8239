/*
 * Native ad callbacks; ready and click carry the AdInfo with the ad's network type and texts.
 */
package com.aiming.mdt.sdk.ad.nativead;

import com.aiming.mdt.sdk.bean.AdInfo;

/**
 * The app's callbacks for a native ad.
 */
public interface NativeAdListener {
    void onADReady(AdInfo adInfo);

    void onADFail(String error);

    void onADClick(AdInfo adInfo);
}
