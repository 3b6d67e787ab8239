/*
 * Adapts a generic ad loader to an interstitial listener: the base class drives loading through
 * the onAdStart, onAdUse and reportClick hooks, which this adapter turns into provider loads and
 * listener callbacks. Candidate providers come from AdItemFactory, and the current and loaded
 * providers are kept in inherited fields. load sends a placement report and then starts the base
 * loading sequence. show and isReady act on the loaded provider, and destroy resets the current
 * provider and each non-null provider in the list.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

/**
 * Every hook casts the AdBase it receives to AdProvider, so the base controller
 * must only pass instances of that type here.
 */
public class InterstitialAdAdapter extends AbstractAdLoader implements IInterstitialEvent {
    private InterstitialAdListener listener;

    @Override
    protected void onAdStart(AdBase ad) {
        startLoad((AdProvider) ad);
    }

    @Override
    protected void reportClick(AdBase ad) {
        notifyClick((AdProvider) ad);
    }

    @Override
    protected void onAdUse(AdBase ad) {
        notifyReady((AdProvider) ad);
    }

    public InterstitialAdAdapter(Context context, AdConfig config,
                                 InterstitialAdListener listener) {
        this.listener = listener;
        init(context, config, 4);
    }

    @Override
    protected List<AdProvider> requestAdList(Context context,
                                                         AdConfig config) {
        return AdItemFactory.getInstance().buildItemList(context,
                config, this);
    }

    @Override
    public void load(Context context) {
        // The placement report is sent before startLoading, so it goes out ahead of any
        // per-provider report from startLoad.
        PlacementLoader.getInstance().callLr(context, this.adSize, "0", "3");
        this.startLoading();
    }

    @Override
    public void show(Context context) {
        // When no ready ad is loaded, show does nothing and no listener callback is made.
        if (isReady()) {
            ((AdProvider) loadedAd).show(context);
            ((AdProvider) loadedAd).reportEvent(context, "show", 5, config.getIdStr(), 4);
        }
    }

    @Override
    public boolean isReady() {
        if (this.loadedAd == null) {
            return false;
        }
        // Both a loaded ad and its isReady() result are required for readiness.
        return ((AdProvider) this.loadedAd).isReady();
    }

    @Override
    public void destroy() {
        // The current provider is reset separately from the list, so it is reset even if it is not
        // one of the list entries.
        if (this.currentAd != null) {
            ((AdProvider) this.currentAd).reset();
        }

        if (this.adList != null) {
            Iterator<AdProvider> adListIterator = this.adList
                    .iterator();
            while (adListIterator.hasNext()) {
                AdProvider ad = adListIterator.next();
                if (ad != null) {
                    ad.reset();
                }
            }
        }
    }

    protected void startLoad(AdProvider ad) {
        if (ad == null) {
            return;
        }
        // Only report when a different instance than the current one is started
        if (ad != this.currentAd) {
            PlacementLoader.getInstance().callLr(context, adSize, ad.getSlotName(), "1");
        }
        ad.load(context);
    }

    @Override
    protected void report(String msg) {
        // With a null listener, failure messages are dropped without notice.
        if (listener != null) {
            listener.onADFail(msg);
        }
    }

    protected void notifyReady(AdProvider ad) {
        // The readiness report is sent even when no listener is attached.
        PlacementLoader.getInstance().callLr(context, adSize, "0", "4");
        if (listener != null) {
            listener.onADReady();
        }
    }

    protected void notifyClick(AdProvider ad) {
        if (listener != null) {
            listener.onADClick();
        }
    }

    /**
     * Public, unlike the other notify methods, so code outside the base hooks can signal a close.
     */
    public void notifyClose() {
        if (this.listener != null) {
            this.listener.onADClose();
        }
    }

    public InterstitialAdListener getAdListener() {
        return listener;
    }
}
