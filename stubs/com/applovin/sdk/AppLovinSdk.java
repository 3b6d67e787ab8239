// Stand-in for the AppLovin SDK: AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The SDK for the key, or null when the key is empty. */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return TextUtils.isEmpty(sdkKey) ? null : new AppLovinSdk();
    }

    /** Each load gives a video ad of the zone, or fails with 204 (no fill) when the zone id is empty. */
    public AppLovinAdService getAdService() {
        // Fills every non-empty zone at once without a network request, unlike AppLovin's ad
        // service.
        return (zoneId, listener) -> MAIN.post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(204);
                return;
            }
            listener.adReceived(new AppLovinAd() {
                public String getZoneId() {
                    return zoneId;
                }

                public boolean isVideoAd() {
                    return true;
                }
            });
        });
    }
}
