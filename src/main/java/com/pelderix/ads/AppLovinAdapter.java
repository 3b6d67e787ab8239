/*
 * Wraps one AppLovin rewarded zone for a VideoAdManager. load builds the SDK from the shell config
 * and preloads the zone with an AdLoadListener, and show plays the ad once isReady passes. destroy
 * hides the Danmaku overlay for video units. Results go back through the package-visible callback
 * and zoneId fields, which AdLoadListener also reads.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Method;

/**
 * Adapter for one rewarded AppLovin zone. The SDK and the ad object are created only in load, so
 * isReady returns false and show does nothing before a successful load.
 */
public class AppLovinAdapter extends AdAdapter {
    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial rewardedAd;
    VideoAdManager callback;
    boolean videoAd;
    AdConfig adUnit;
    String zoneId;


    @Override
    public boolean isReady(String placementId) {
        // All three checks are needed because sdk and rewardedAd stay null until load gets past
        // its config and SDK checks; placementId is ignored.
        return sdk != null && rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    public AppLovinAdapter(AdConfig adUnit, String zoneId, boolean videoAd, VideoAdManager callback) {
        this.callback = callback;
        this.videoAd = videoAd;
        this.adUnit = adUnit;
        this.zoneId = zoneId;
    }

    @Override
    public String getSlotName() {
        return "7";
    }

    @Override
    public void load(Activity activity) {

        // Returns without any callback, so the manager is not told this load failed.
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
        if (shellConfig == null) {
            // "2015" marks setup failures here, unlike the "2001" that AdLoadListener sends for
            // preload results.
            if (callback != null) {
                callback.reportUnitFail(activity, this, "2015", zoneId);
            }

            Logger.log("empty shellConfig");
            return;
        }
        // The SDK key is read from the settings entry "7", the same key getSlotName returns.
        sdk = AppLovinSdk.getInstance(shellConfig.getSettings().get("7"), new AppLovinSdkSettings(), activity);
        if (sdk == null) {
            if (callback != null) {
                callback.reportUnitFail(activity, this, "2015", zoneId);
            }
            Logger.log("empty lovin");
            return;
        }
        // Each load replaces rewardedAd, and the listener binds the preload result to this adapter
        // and activity.
        rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        rewardedAd.preload(new AdLoadListener(this, activity));

    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        if (isReady(adUnit.getIdStr())) {
            rewardedAd.show(activity, null, new VideoPlaybackListener(this, activity), new AppLovinAdDisplayListener() {

                public void adHidden(AppLovinAd appLovinAd) {
                    // Preloads the next ad after this one closes; with no listener, no ready or
                    // fail callback follows.
                    rewardedAd.preload(null);
                }

                public void adDisplayed(AppLovinAd appLovinAd) {
                }
            }, new AppLovinAdClickListener() {

                public void adClicked(AppLovinAd ad) {
                    Logger.log("AppLovin-onClicked");
                    if (callback != null) {
                        callback.reportUnitClick(activity, AppLovinAdapter.this, ad.getZoneId());
                    }
                    // Reports the click under slot "7" and this adapter's zoneId, along with
                    // whether ClickHandler allows this unit.
                    NetworkEventReporter.getInstance().reportClick(activity, getSlotName(), zoneId, ClickHandler.isAllowed(adUnit, 3), ad);
                }
            });
        } else {
            Logger.log("AppLovin show but not ready");
        }
    }

    @Override
    public void destroy(Context context) {
        if (videoAd) {
            Danmaku.hide();
        }
    }


    /**
     * Reads the ad's store link by reflection and returns the text after "details?id=" up to the next quote.
     */
    static String extractPackageName(Object ad) {
        if (ad == null) {
            return "";
        }
        String pkgName = "";
        try {
            // Both lookups call a declared no-argument method named "a": first on the ad, then on
            // the object it returns. Any reflection error is caught and leaves the result empty.
            Method getSource = ad.getClass().getDeclaredMethod("a");
            getSource.setAccessible(true);
            Object source = getSource.invoke(ad);
            if (source == null) {
                return "";
            }
            Method getUrl = source.getClass().getDeclaredMethod("a");
            getUrl.setAccessible(true);
            String url = getUrl.invoke(source).toString();
            if (url.contains("details?id=")) {
                int n = url.indexOf("details?id=");
                if (n != -1) {
                    // 11 is the length of "details?id=". For a link ending in
                    // details?id=com.example.app"x, rest is com.example.app"x and the result is
                    // com.example.app. If no quote follows, indexOf gives -1, substring throws,
                    // and "" is returned.
                    int index = n + 11;
                    String rest = url.substring(index, url.length());
                    pkgName = rest.substring(0, rest.indexOf("\""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return pkgName;
    }
}
