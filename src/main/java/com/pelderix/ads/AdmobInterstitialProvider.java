/*
 * Wraps a Google Mobile Ads interstitial as an AdProvider, forwarding its load, failure, click and
 * close events to the adapter. load clears the inherited timedOut flag and requests an ad on the
 * UI thread, and an ad that loads after a timeout is not reported. show plays the ad only once it
 * reports loaded and otherwise sends a failure code.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialProvider extends AdProvider {

    private InterstitialAd interstitialAd;

    public AdmobInterstitialProvider(Context ctx, AdConfig config, String adUnitId, InterstitialAdAdapter adapter) {
        super(adapter);

        // The application context lets the ad avoid keeping a reference to a shorter-lived context
        // such as an activity.
        interstitialAd = new InterstitialAd(ctx.getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // a load that already timed out is not reported
                if (!timedOut.get()) {
                    handler.onNewAd(AdmobInterstitialProvider.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log("admob errorStatus:" + errorCode);
                // The SDK error code is only logged, and the adapter always receives the fixed
                // code "2001".
                handler.onAdFail(AdmobInterstitialProvider.this, "2001");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is the only event here that is forwarded as a click.
                handler.onAdClicked(AdmobInterstitialProvider.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing an ad reaches the listener's onADClose through notifyClose.
                handler.notifyClose();
            }
        });

    }

    @Override
    public String getSlotName() {
        return "1";
    }
    @Override
    public void load(Context ctx) {

        // Clearing the flag first keeps a timeout from an earlier load from suppressing the report
        // of this one.
        timedOut.set(false);

        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    Logger.log("AdmobInterstitial start load");
                    interstitialAd.loadAd(new AdRequest.Builder()
                            .build());
                } else {
                    // This failure is reported from the UI thread, after load has already
                    // returned.
                    handler.onAdFail(AdmobInterstitialProvider.this, "2014");
                }
            }
        });

    }

    @Override
    public void show(Context ctx) {
        if (isReady()) {
            // Any Throwable from showing, not just exceptions, becomes failure code "2005" instead
            // of reaching the caller.
            try {
                interstitialAd.show();
            } catch (Throwable e) {
                handler.onAdFail(AdmobInterstitialProvider.this, "2005");
            }
        } else {
            // Calling show before the ad has loaded gives code "2007" rather than an exception.
            handler.onAdFail(AdmobInterstitialProvider.this, "2007");
        }
    }

    @Override
    public boolean isReady() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    @Override
    public void reset() {
    }

}
