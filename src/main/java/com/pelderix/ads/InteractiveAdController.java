/*
 * Puts interactive placements (format 3) into AbstractAdLoader. It uses the base class's context,
 * config, adSize, loadedAd, currentAd and adList. load sends a request record and calls
 * startLoading, which starts ads through onAdStart. isReady and show work on loadedAd, and destroy
 * releases currentAd and every ad in adList. Each hook forwards to the InteractiveAdListener,
 * which may be null.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.Iterator;
import java.util.List;

/**
 * Loads and shows an interactive placement, as InterstitialAdAdapter does for interstitials. Its
 * ads are the own InteractiveAds; each reports its load through onCurrentAdLoaded and a failure
 * through onAdFail. Every hook casts the AdBase it receives to AbstractAd.
 */
public class InteractiveAdController extends AbstractAdLoader {
    private InteractiveAdListener listener;

    public InteractiveAdController(Context context, AdConfig config, InteractiveAdListener listener) {
        this.listener = listener;
        // The listener is set first: the ads built during a load register it under the placement id.
        init(context, config, 3);
    }

    @Override
    protected void onAdStart(AdBase ad) {
        ((AbstractAd) ad).load(context);
    }

    @Override
    protected void reportClick(AdBase ad) {
        // A null listener drops clicks, readiness and failures alike, with no log entry.
        if (listener != null) {
            listener.onADClick();
        }
    }

    @Override
    protected void onAdUse(AdBase ad) {
        // The same callLr as load, but with "4" where load sends "3", sent before the listener
        // hears onADReady.
        PlacementLoader.getInstance().callLr(context, adSize, "0", "4");
        if (listener != null) {
            listener.onADReady();
        }
    }

    @Override
    protected void report(String msg) {
        if (listener != null) {
            listener.onADFail(msg);
        }
    }

    @Override
    protected List<AbstractAd> requestAdList(Context context, AdConfig config) {
        return AdItemFactory.getInstance().buildSimpleList(context, config, this);
    }

    public void load(Context context) {
        PlacementLoader.getInstance().callLr(context, this.adSize, "0", "3");
        this.startLoading();
    }

    /**
     * Does nothing unless isReady(); the ad then opens InteractiveActivity.
     */
    public void show(Context context) {
        // A show before the ad is ready does nothing and gives the listener no failure.
        if (isReady()) {
            ((AbstractAd) loadedAd).show(context);
            ((AbstractAd) loadedAd).reportEvent(context, "show", 5, config.getIdStr(), 3);
        }
    }

    public boolean isReady() {
        // loadedAd must be set, and that ad's own isReady must also hold.
        return this.loadedAd != null && ((AbstractAd) this.loadedAd).isReady();
    }

    /**
     * Releases the current ad and every non-null entry in the list, which removes the listener
     * from InteractiveAdRegistry.
     */
    public void destroy() {
        // These null checks let destroy run before any load.
        if (this.currentAd != null) {
            ((AbstractAd) this.currentAd).release();
        }
        if (this.adList != null) {
            Iterator<AbstractAd> adListIterator = this.adList.iterator();
            while (adListIterator.hasNext()) {
                AbstractAd ad = adListIterator.next();
                if (ad != null) {
                    ad.release();
                }
            }
        }
    }

    public InteractiveAdListener getAdListener() {
        return listener;
    }
}
