/*
 * Adapts a generic ad loader base class to native ads and relays results to one NativeAdListener.
 * The constructor stores the listener and calls init. load() reports through PlacementLoader and
 * then calls startLoading. The base class reaches this class through the onAdStart, onAdUse and
 * reportClick hooks, which cast the ad to BaseNativeAd and forward it to startLoad, notifyReady or
 * notifyClick. The context, adSize, config, loadedAd, currentAd and adList fields used here are
 * inherited state, and every failure reaches the listener as a string code through onADFail.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeEvent;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;

import java.util.Iterator;
import java.util.List;

public class NativeAdController extends AbstractAdLoader implements INativeEvent {

    /**
     * Every use is null-checked, so a null listener silently drops ready, click and failure
     * callbacks.
     */
    private NativeAdListener adListener;

    /**
     * The hooks cast without checking, so an ad that is not a BaseNativeAd throws
     * ClassCastException.
     */
    @Override
    protected void onAdStart(AdBase ad) {
        startLoad((BaseNativeAd) ad);
    }

    @Override
    public void reportClick(AdBase ad) {
        notifyClick((BaseNativeAd) ad);
    }

    @Override
    protected void onAdUse(AdBase ad) {
        notifyReady((BaseNativeAd) ad);
    }

    public NativeAdController(Context context, AdConfig adConfig, NativeAdListener listener) {
        adListener = listener;
        init(context, adConfig, 1);
    }

    @Override
    protected List<BaseNativeAd> requestAdList(Context context, AdConfig config) {
        // Passes this controller as the INativeEvent, so the built ads can report back to it.
        return AdItemFactory.getInstance().buildAdList(context, config, this);
    }

    @Override
    public void load() {
        // The report is made before startLoading, so it happens even if loading then fails.
        PlacementLoader.getInstance().callLr(context, adSize, "0", "3");
        startLoading();
    }

    @Override
    public INativeViewEvent getNativeViewEvent(Context context) {
        // A null context fails with "2008", and a missing loaded ad fails with "2007". Both paths
        // return null, so callers must check the result.
        if (context != null) {
            if (loadedAd != null) {
                ((BaseNativeAd) loadedAd).reportEvent(context, "getNativeAdview", 5, config.getIdStr(), 1);
                return ((BaseNativeAd) loadedAd).createViewEvent(context);
            } else {
                if (adListener != null) {
                    adListener.onADFail("2007");
                }
                return null;
            }
        }
        if (adListener != null) {
            adListener.onADFail("2008");
        }
        return null;
    }

    @Override
    public void destroy() {
        if (currentAd != null) {
            ((BaseNativeAd) currentAd).destroy();
        }
        // Null list entries are skipped rather than destroyed.
        if (adList != null) {
            Iterator<BaseNativeAd> iterator = adList.iterator();
            while (iterator.hasNext()) {
                BaseNativeAd ad = iterator.next();
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
    }

    protected void startLoad(BaseNativeAd nativeAd) {
        // A null ad is ignored and nothing is reported for it.
        if (nativeAd != null) {
            // Only the mediated ads report that their network load started
            if (nativeAd != currentAd) {
                PlacementLoader.getInstance().callLr(context, adSize, nativeAd.getSlotName(), "1");
            }
            // Every non-null ad starts loading; only the result report is limited to the mediated
            // ads.
            nativeAd.load();
        }
    }

    @Override
    protected void report(String message) {
        if (adListener != null) {
            adListener.onADFail(message);
        }
    }

    protected void notifyReady(BaseNativeAd nativeAd) {
        // This report runs before the listener and ad-info checks, so it is made even when no
        // listener is set.
        PlacementLoader.getInstance().callLr(context, adSize, "0", "4");
        if (adListener != null) {
            // An ad without info produces failure "2013" instead of a ready callback, and
            // notifyClick does the same for clicks.
            if (nativeAd.getAdInfo() != null) {
                adListener.onADReady(nativeAd.getAdInfo());
            } else {
                adListener.onADFail("2013");
            }
        }
    }

    public void notifyClick(BaseNativeAd nativeAd) {
        if (adListener != null) {
            if (nativeAd.getAdInfo() != null) {
                adListener.onADClick(nativeAd.getAdInfo());
            } else {
                adListener.onADFail("2013");
            }
        }
    }

}
