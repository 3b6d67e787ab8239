/*
 * Adapts an AppLovin interstitial zone to AdProvider, reporting results to an
 * InterstitialAdAdapter listener. load gets the SDK instance from the shell config, then either
 * takes an ad already queued for the zone or asks the ad service for one. That ad comes back
 * through adReceived or failedToReceiveAd. show renders the held ad once through a dialog whose
 * click and playback listeners are attached on every load. isLoaded and preloadedAd are shared by
 * load, adReceived and show, so a load must come before each show.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Method;

/**
 * The ad service calls adReceived or failedToReceiveAd back on this object for network loads.
 */
public class AppLovinInterstitial extends AdProvider implements AppLovinAdLoadListener {
    private AppLovinSdk sdk;
    private AppLovinAd preloadedAd;
    private AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * Set once from config.isAdMuting and never changed; it decides whether the overlay is shown
     * at playback start and hidden on close or reset.
     */
    boolean isVideoAd;
    String zoneId;
    AdConfig config;
    /**
     * Set by adReceived and cleared by load and show, so only this flag tells a held ad that was
     * already shown from a fresh one.
     */
    private boolean isLoaded = false;
    InterstitialAdAdapter listener;

    public AppLovinInterstitial(AdConfig config, String zoneId, InterstitialAdAdapter listener) {
        super(listener);
        this.listener = listener;
        this.config = config;
        this.zoneId = zoneId;
        this.isVideoAd = config.isAdMuting();
    }

    @Override
    public String getSlotName() {
        // load uses the same literal as the settings key for the SDK, and click reports send this
        // value as the slot name.
        return "7";
    }

    @Override
    public void load(Context context) {
        // Both are cleared first so isReady stays false until a new ad for this zone arrives,
        // even when this load fails early.
        isLoaded = false;
        preloadedAd = null;
        if (context != null) {
            ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
            if (shellConfig != null) {
                this.sdk = AppLovinSdk.getInstance(shellConfig.getSettings().get("7"), new AppLovinInternalSdkSettings(context), context);
                if (this.sdk != null) {
                    AppLovinAdService adService = this.sdk.getAdService();
                    // An ad already queued for this zone in AppLovinAdQueue is used at once. A
                    // network request is made only when none is queued.
                    AppLovinAd sourceAd = AppLovinAdQueue.pollAd(this.zoneId);
                    if (sourceAd != null) {
                        Logger.log("has preloaded for applovin :" + this.zoneId);
                        // The queued ad goes through adReceived during this call, with the same
                        // zone check and listener callbacks as a network result.
                        adReceived(sourceAd);
                    } else {
                        adService.loadNextAdForZoneId(this.zoneId, this);
                    }
                    // A new dialog is built on each successful SDK lookup, whichever branch ran
                    // above, so its listeners use this call's context.
                    this.interstitialDialog = AppLovinInterstitialAd.create(sdk, context);
                    this.interstitialDialog.setAdClickListener(new ClickListener(this, context));
                    this.interstitialDialog.setAdVideoPlaybackListener(new VideoPlaybackListener(this, context));
                } else {
                    if (listener != null) {
                        // Both a missing SDK and a missing shell config report "2009". Only a null
                        // context reports "2008".
                        listener.onAdFail(this, "2009");
                    }
                    Logger.log("empty Applovin interstitialAd");
                }
            } else {
                if (listener != null) {
                    listener.onAdFail(this, "2009");
                }
                Logger.log("empty shellConfig");
            }
        } else {
            if (listener != null) {
                listener.onAdFail(this, "2008");
            }
            Logger.log("Applovin interstitialAd empty context");
        }
    }

    @Override
    public void show(Context context) {
        // A null context is only logged, and the listener gets no callback.
        if (context == null) {
            Logger.log("Applovin-interstitialAd empty context");
        } else if (!isReady()) {
            if (listener != null) {
                listener.onAdFail(this, "2007");
            }
            Logger.log("AppLovin not ready");
        } else {
            this.interstitialDialog.showAndRender(this.preloadedAd);
            // One show uses up the ad. isReady stays false until the next load delivers
            // another.
            this.isLoaded = false;
        }
    }

    @Override
    public boolean isReady() {
        // Example: after a show, preloadedAd and the dialog are still set but isLoaded is false,
        // so this returns false until another load.
        return this.sdk != null && this.preloadedAd != null && this.interstitialDialog != null && this.isLoaded;
    }

    @Override
    public void reset() {
        // Only the overlay is hidden. The held ad and the flags are left as they are.
        if (isVideoAd) {
            Danmaku.hide();
        }
    }

    public void adReceived(AppLovinAd appLovinAd) {
        // This is set before the zone check, so a null or foreign ad also marks the adapter
        // loaded. isReady still fails then, because load left preloadedAd null.
        isLoaded = true;
        Logger.log("AppLovin-interstitialad-Loaded");
        // TextUtils.equals treats two null zone ids as equal, so it does not throw on them.
        if (appLovinAd != null && TextUtils.equals(this.zoneId, appLovinAd.getZoneId())) {
            Logger.log("AppLovin-interstitialad-Loaded video");
            preloadedAd = appLovinAd;
            if (listener != null) {
                listener.onNewAd(this);
            }
            return;
        }
        Logger.log("AppLovin-interstitialad-Loaded is not video");
        // An ad of another zone is kept for that zone's next load.
        if (appLovinAd != null) {
            // Queued so that a later load for that ad's zone can take it through pollAd.
            AppLovinAdQueue.offerAd(appLovinAd);
        }
        if (this.listener != null) {
            this.listener.onAdFail(this, "2001");
        }
    }

    public void failedToReceiveAd(int errorCode) {
        Logger.log("AppLovin-interstitial-failed to load with error code " + errorCode);
        if (this.listener != null) {
            // The numeric error code is only logged. The listener gets the same "2001" as for a
            // foreign-zone ad.
            this.listener.onAdFail(this, "2001");
        }
    }

    // Reads the ad's store link through its internal accessors and takes the package name after "details?id=".
    static String parsePackageName(Object appLovinAd) {
        // An empty string is returned for a null ad, for any reflection failure and for text
        // without the marker.
        String str = "";
        if (appLovinAd == null) {
            return str;
        }
        try {
            Method getSource = appLovinAd.getClass().getDeclaredMethod("a");
            getSource.setAccessible(true);
            Object source = getSource.invoke(appLovinAd);
            if (source != null) {
                Method getTitle = source.getClass().getDeclaredMethod("a");
                getTitle.setAccessible(true);
                // Example: for text containing details?id=com.example.game" the result is
                // com.example.game. If no quote follows, indexOf gives -1, substring throws, and
                // the catch leaves the result empty.
                String strs = getTitle.invoke(source).toString();
                if (strs.contains("details?id=")) {
                    int index = strs.indexOf("details?id=");
                    if (index != -1) {
                        String rest = strs.substring(index + "details?id=".length(), strs.length());
                        str = rest.substring(0, rest.indexOf("\""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
