/*
 * Handles clicks on the interstitial dialog. It notifies the interstitial's listener, then reports
 * the click with the interstitial's slot name, its zone and ClickHandler.isAllowed for its config.
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class ClickListener implements AppLovinAdClickListener {
    final Context context;
    final AppLovinInterstitial interstitial;

    ClickListener(AppLovinInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }
    public void adClicked(AppLovinAd appLovinAd) {
        Logger.log("AppLovin-interstitialad-onClicked");
        if (this.interstitial.listener != null) {
            this.interstitial.listener.onAdClicked(this.interstitial);
        }
        // The network report is sent even when no listener is set.
        NetworkEventReporter.getInstance().reportClick(this.context, this.interstitial.getSlotName(), this.interstitial.zoneId, ClickHandler.isAllowed(this.interstitial.config, 3), appLovinAd);
    }
}
