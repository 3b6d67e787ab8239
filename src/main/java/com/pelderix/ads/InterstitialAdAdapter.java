package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

/**
 * Every hook casts the AdInstance it receives to InterstitialAdInstance, so the base controller
 * must only pass instances of that type here.
 */
public class InterstitialAdAdapter extends BaseAdController implements IInterstitialEvent {
    private InterstitialAdListener listener;

    @Override
    protected void onAdStart(AdInstance ad) {
        onAdShown((InterstitialAdInstance) ad);
    }

    @Override
    protected void reportSuccess(AdInstance ad) {
        notifyClick((InterstitialAdInstance) ad);
    }

    @Override
    protected void onAdUse(AdInstance ad) {
        notifyReady((InterstitialAdInstance) ad);
    }

    public InterstitialAdAdapter(Context context, AdConfig config,
                                 InterstitialAdListener listener) {
        this.listener = listener;
        // The listener is set before init runs, so any hook reached during init already sees it.
        init(context, config, 4);
    }

    @Override
    protected List<InterstitialAdInstance> requestAdList(Context context,
                                                         AdConfig config) {
        return AdInstanceFactory.getInstance().buildItemList(context,
                config, this);
    }

    @Override
    public void load(Context context) {
        ReportHelper.callLoadResult(context, this.adSize, "0", "3");
        this.startLoading();
    }

    @Override
    public void show(Context context) {
        // When isReady() is false, show does nothing: no display, no "show" report and no listener
        // callback.
        if (isReady()) {
            ((InterstitialAdInstance) loadedAd).show2(context);
            ((InterstitialAdInstance) loadedAd).reportEvent(context, "show", 5, config.getIdStr(), 4);
        }
    }

    @Override
    public boolean isReady() {
        if (this.loadedAd == null) {
            return false;
        }
        // Both a loaded ad and its getLoadTime() result are required for readiness.
        return ((InterstitialAdInstance) this.loadedAd).getLoadTime();
    }

    @Override
    public void destroy() {
        // The current ad is reset first, then every non-null entry in the list.
        if (this.currentAd != null) {
            ((InterstitialAdInstance) this.currentAd).reset();
        }

        if (this.adList != null) {
            Iterator<InterstitialAdInstance> adListIterator = this.adList
                    .iterator();
            while (adListIterator.hasNext()) {
                InterstitialAdInstance ad = adListIterator.next();
                if (ad != null) {
                    ad.reset();
                }
            }
        }
    }

    protected void onAdShown(InterstitialAdInstance ad) {
        // A null ad is neither reported nor activated.
        if (ad == null) {
            return;
        }
        // Only report when a different instance than the current one is started
        if (ad != this.currentAd) {
            ReportHelper.callLoadResult(context, adSize, ad.getInstanceId(), "1");
        }
        // Activation happens whether or not the report above was sent.
        ad.activate(context);
    }

    @Override
    protected void report(String msg) {
        if (listener != null) {
            listener.onADFail(msg);
        }
    }

    protected void notifyReady(InterstitialAdInstance ad) {
        ReportHelper.callLoadResult(context, adSize, "0", "4");
        if (listener != null) {
            listener.onADReady();
        }
    }

    protected void notifyClick(InterstitialAdInstance ad) {
        if (listener != null) {
            listener.onADClick();
        }
    }

    public void fetchAds() {
        if (this.listener != null) {
            this.listener.onADClose();
        }
    }

    public InterstitialAdListener loadNextAd() {
        return listener;
    }
}
