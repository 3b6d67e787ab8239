// Stand-in for the MoPub SDK: a loaded native ad.
package com.mopub.nativeads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * prepare makes the ad view and its call-to-action view report clicks; renderAdView fills the
 * views the renderer's binder names and reports an impression.
 */
public class NativeAd {
    private final ViewBinder binder;
    private final StaticNativeAd ad;
    private MoPubNativeEventListener eventListener;

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(ViewBinder binder, StaticNativeAd ad) {
        this.binder = binder;
        this.ad = ad;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public StaticNativeAd getBaseNativeAd() {
        return ad;
    }

    public void prepare(final View view) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(view);
                }
            }
        };
        view.setOnClickListener(click);
        View callToAction = view.findViewById(binder.callToActionId);
        if (callToAction != null) {
            callToAction.setOnClickListener(click);
        }
    }

    /** Texts go into TextViews; images are fetched into ImageViews, or into ImageViews added to ViewGroups. */
    public void renderAdView(View view) {
        showText(view.findViewById(binder.titleId), ad.getTitle());
        showText(view.findViewById(binder.textId), ad.getText());
        showText(view.findViewById(binder.callToActionId), ad.getCallToAction());
        showImage(view.findViewById(binder.iconImageId), ad.getIconImageUrl());
        showImage(view.findViewById(binder.mainImageId), ad.getMainImageUrl());
        showImage(view.findViewById(binder.adIconViewId), ad.getIconImageUrl());
        showImage(view.findViewById(binder.mediaViewId), ad.getMainImageUrl());
        // The impression is reported as soon as the views are filled, while MoPub waits until the
        // ad view is visible on screen.
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }

    /** No event is reported after this. */
    public void destroy() {
        eventListener = null;
    }

    private static void showText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Fetches the image off the main thread over a plain placeholder in MoPub's colour, which a
     * URL that gives no image leaves in place.
     */
    private static void showImage(View view, final String url) {
        if (view instanceof ViewGroup) {
            ImageView image = new ImageView(view.getContext());
            ((ViewGroup) view).removeAllViews();
            ((ViewGroup) view).addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = image;
        }
        if (!(view instanceof ImageView)) {
            return;
        }
        final ImageView imageView = (ImageView) view;
        imageView.setBackgroundColor(0xffef6c00);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // no image at that URL
                }
            }
        }).start();
    }
}
