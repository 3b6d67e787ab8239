/*
 * Fills a native ad view from a MoPub NativeAd and from images held by the loader. registerView is
 * the entry point. It gathers the ad view's media, icon, title, description and call-to-action
 * children, and makes each one forward its clicks to a hidden button. It then swaps decoded images
 * into the media and icon containers, and finally builds the hidden button and a privacy icon into
 * the view before handing it to the MoPub ad. The mediaView and iconView fields carry the
 * containers found while gathering over to the image step.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.util.DensityUtil;
import com.mopub.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class NativeAdRenderer implements INativeViewEvent {

    private NativeAd nativeAd;
    private MoPubNativeAdLoader loader;
    private MediaView mediaView;
    private AdIconView iconView;

    public NativeAdRenderer(final Context context, final MoPubNativeAdLoader loader, final NativeAd nativeAd) {

        this.nativeAd = nativeAd;
        this.loader = loader;

    }

    /**
     * Adds the hidden click button and a privacy icon pinned to the top right, and tags the layout
     * with the loader's shared id. It then calls the MoPub ad's prepare and renderAdView in that
     * order. Any Throwable is caught and only its message is logged, so a failure leaves the
     * layout partly built and is never seen by the caller.
     */
    private void buildAdLayout(RelativeLayout parentLayout) {

        try {

            parentLayout.setId(MoPubNativeAdLoader.mainLayoutId);

            // Hidden button that receives the clicks forwarded from the ad's views
            Button cta = new Button(parentLayout.getContext());
            cta.setId(MoPubNativeAdLoader.ctaId);
            cta.setVisibility(View.GONE);
            parentLayout.addView(cta);

            ImageView privacyIcon = new ImageView(parentLayout.getContext());
            privacyIcon.setId(MoPubNativeAdLoader.privacyIconId);
            parentLayout.addView(privacyIcon);

            // The same value is used for width and height, so the icon stays square. addView has
            // already given it RelativeLayout params, which is why the casts below hold.
            int w = DensityUtil.dip2px(parentLayout.getContext(), 15);
            privacyIcon.getLayoutParams().width = w;
            privacyIcon.getLayoutParams().height = w;

            ((RelativeLayout.LayoutParams) privacyIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) privacyIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);

            nativeAd.prepare(parentLayout);
            nativeAd.renderAdView(parentLayout);

        } catch (Throwable e) {

            Logger.log(e.getMessage());
        }

    }

    @Override
    public void registerView(final NativeAdView adView) {


        List<View> compList = new ArrayList<>();

        if (adView.getMediaView() != null) {

            mediaView = adView.getMediaView();
            compList.add(mediaView);
        }

        if (adView.getAdIconView() != null) {

            iconView = adView.getAdIconView();
            compList.add(iconView);

        }

        if (adView.getTitleView() != null) {

            compList.add(adView.getTitleView());
        }

        if (adView.getDescView() != null) {

            compList.add(adView.getDescView());

        }

        if (adView.getCallToActionView() != null) {

            compList.add(adView.getCallToActionView());

        }

        for (View comp : compList) {

            if (comp != null) {

                comp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The button is looked up when the click happens, not now. It is only
                        // created later by buildAdLayout, so a click finds it once that has run.
                        adView.findViewById(MoPubNativeAdLoader.ctaId).callOnClick();
                    }
                });

            }

        }

        // This runs only when the loader has a main image and the ad view supplied a media
        // container. Existing children are cleared so the decoded bitmap is its only content,
        // sized to fill it.
        if (loader.getMainImage() != null) {

            if (null != mediaView) {

                mediaView.removeAllViews();

                ImageView img = new ImageView(adView.getContext());
                mediaView.addView(img);
                img.setImageBitmap(BitmapScaler.decodeScaled(loader.getMainImage()));
                // addView gave the image default layout params, so they exist here to be set to
                // match the parent.
                img.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                img.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                mediaView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        adView.findViewById(MoPubNativeAdLoader.ctaId).callOnClick();
                    }
                });

            }

        }

        // Same steps as for the main image, applied to the icon container with the loader's icon
        // image.
        if (loader.getIconImage() != null) {

            if (null != iconView) {
                iconView.removeAllViews();

                ImageView img = new ImageView(adView.getContext());
                iconView.addView(img);

                img.setImageBitmap(BitmapScaler.decodeScaled(loader.getIconImage()));
                img.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                img.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                iconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        adView.findViewById(MoPubNativeAdLoader.ctaId).callOnClick();


                    }
                });
            }

        }

        // Runs last, after every listener is set. The hidden button the listeners look up is only
        // added to adView here.
        buildAdLayout(adView);

    }

    @Override
    public void destroy() {

    }
}
