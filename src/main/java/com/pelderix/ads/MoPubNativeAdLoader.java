/*
 * Requests one MoPub static native ad and turns it into an AdInfo plus image bytes for the ad
 * controller. load builds the view binder and sends the request, and MoPub answers through
 * onNativeLoad or onNativeFail. onNativeLoad starts the icon and main-image downloads, and the
 * controller hears of success only when the main image arrives. Clicks reach the controller
 * through NativeEventListener, while createViewEvent and destroy manage the renderer and the MoPub
 * ad.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * MoPub ads
 *
 */
public class MoPubNativeAdLoader extends BaseNativeAd implements MoPubNative.MoPubNativeNetworkListener {

    /**
     * Null until a load that has not timed out sets it.
     */
    private NativeAd nativeAd;
    /**
     * unique view ID helpers
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * idCounter is declared above these fields, so it exists before they run; static initializers
     * go in textual order, giving mainLayoutId 1, privacyIconId 2 and ctaId 3.
     */
    public static final int mainLayoutId = allocateId();
    public static final int privacyIconId = allocateId();
    public static final int ctaId = allocateId();

    private byte[] mainImage;

    /**
     * Package-private so IconLoadListener can write it directly.
     */
    byte[] iconImage;

    private int defaultWidth = 1200, defaultHeight = 627;

    /**
     * MoPub ad unit id
     */
    private String adUnitId;

    private Context context;

    private AdConfig adConfig;

    public MoPubNativeAdLoader(Context context, AdConfig adConfig, String adUnitId, NativeAdController adManager) {
        super(adManager);
        this.context = context;
        this.adConfig = adConfig;
        this.adUnitId = adUnitId;

    }

    @Override
    public String getSlotName() {
        return "8";
    }

    @Override
    public void load() {

        // Clear the timeout flag first, or onNativeLoad would drop the response to this request.
        timedOut.set(false);
        // The binder ties the three allocated ids to the layout root, the privacy icon and the
        // call-to-action view.
        final ViewBinder viewBinder = new ViewBinder.Builder(mainLayoutId)
                .privacyInformationIconImageId(privacyIconId)
                .callToActionId(ctaId)
                .build();
        MoPubStaticNativeAdRenderer mPubAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // A new MoPubNative is made on each call with this loader as listener, so each request's
        // reply reaches onNativeLoad or onNativeFail.
        MoPubNative moPubNative = new MoPubNative(context, adUnitId, this);

        moPubNative.registerAdRenderer(mPubAdRenderer);
        moPubNative.makeRequest();
    }

    @Override
    public INativeViewEvent createViewEvent(Context context) {
        // Any earlier renderer is destroyed first, so only the newest one stays live for this
        // loader.
        if (nativeView != null) {
            nativeView.destroy();
        }
        nativeView = new NativeAdRenderer(context, this, nativeAd);
        return nativeView;
    }

    @Override
    public void destroy() {
        if (nativeView != null) {
            nativeView.destroy();
        }
        // adInfo is cleared only when an ad was actually loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
            adInfo = null;
        }
    }

    /**
     * @return byte Array for main image
     */
    public byte[] getMainImage() {
        return mainImage;
    }

    /**
     * @return byte Array of iconImage
     */
    public byte[] getIconImage() {
        return iconImage;
    }

    /**
     * MoPub impl of native ad
     *
     * @param nativeAd the loaded MoPub native ad
     */

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // Clear images from the last load even if this one has timed out.
        iconImage = mainImage = null;
        if (!timedOut.get()) {
            try {
                this.nativeAd = nativeAd;
                // The click listener is registered before the image downloads start.
                this.nativeAd.setMoPubNativeEventListener(new NativeEventListener(MoPubNativeAdLoader.this));

                // If the ad is not a StaticNativeAd, this cast throws, and the catch below reports
                // failure.
                StaticNativeAd     baseNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
                // The icon outcome only sets or clears iconImage; it never reports success or
                // failure to the controller.
                CacheLoader.getInstance().loadBitmap(context, baseNativeAd.getIconImageUrl(), new IconLoadListener(MoPubNativeAdLoader.this));

                adInfo = new AdInfo();
                adInfo.setDesc(baseNativeAd.getText());
                adInfo.setType(3);
                adInfo.setCallToActionText(baseNativeAd.getCallToAction());
                adInfo.setTitle(baseNativeAd.getTitle());
                // Success is signalled only here: the controller gets onNewAd once the main image
                // bytes arrive, or onAdFail with the download's error text.
                CacheLoader.getInstance().loadBitmap(context, baseNativeAd.getMainImageUrl(), new CacheLoader.LoadCallback() {
                    @Override
                    public void onBytesLoaded(byte[] bytes) {
                        mainImage = bytes;
                        adManager.onNewAd(MoPubNativeAdLoader.this);
                    }

                    @Override
                    public void onLoadError(String error) {
                        mainImage = null;
                        adManager.onAdFail(MoPubNativeAdLoader.this,error);
                    }
                });

            } catch (Exception e) {
                // Any exception during setup is reported with a fixed code and logged.
                adManager.onAdFail(this, "2004");
                Logger.logError("MoPub error:", e);
            }

        }
    }

    /**
     * MoPub impl of native ad fail
     *
     * @param errorCode the MoPub error code
     */
    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        String info = "MoPub errorCode : " + errorCode.toString();
        // MoPub's own error code only goes to the log; the controller gets the same fixed code on
        // every failure here.
        adManager.onAdFail(this, "2001");
        Logger.log(info);
    }

    /**
     * Id allocator for any native view; returns the current counter value
     * and advances it, wrapping back to 1 above 0x00ffffff.
     */
    private static int allocateId() {
        // compareAndSet retries whenever another thread changes the counter between get and set,
        // so concurrent callers never receive the same value before the counter wraps. For
        // example, with the counter at 0x00ffffff, the caller gets 0x00ffffff and the counter
        // resets to 1.
        while (true) {
            int current = idCounter.get();
            int next = current + 1;
            if (next > 0x00ffffff) {
                next = 1;
            }
            if (idCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }
}
