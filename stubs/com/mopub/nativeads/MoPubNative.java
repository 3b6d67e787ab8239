// Stand-in for the MoPub SDK: a native ad request for one ad unit.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * makeRequest hands a NativeAd, filled by the registered renderer's binder, to onNativeLoad on the
 * main looper, or reports onNativeFail when the unit id is empty.
 */
public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Builds the ad from the unit id on the main looper with no network request, unlike MoPub,
     * which fetches one from its servers.
     */
    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    listener.onNativeLoad(new NativeAd(renderer.binder, new StaticNativeAd(adUnitId)));
                }
            }
        });
    }
}
