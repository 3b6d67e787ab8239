/*
 * Loads a banner ad for one placement id and shows its main image inside a container supplied by
 * the caller. loadAndShow asks PlacementLoader for a campaign and stores the returned AdItem, then
 * fetches the image bytes through CacheLoader; decoding and view changes run on the UI thread via
 * AdtAds.runOnUiThread. showImage adds a clickable ImageView, may overlay a mark view, records an
 * impression and reports ready. Failures reach the listener as string codes: "2001" when the
 * campaign fails, "2010" for a missing item, empty URL or failed image, "2011" when there is no
 * container.
 */
package com.pelderix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;

public class BannerAd extends ClickHandler implements View.OnClickListener,IBannerEvent {

    private String idStr;

    private AdItem adItem;


    private ViewGroup container;

    BannerAdListener listener;

    /**
     * The listener may be null, so every callback below checks it first; the container is only
     * checked for null later, in showImage.
     */
    public BannerAd(ViewGroup container,AdConfig template,BannerAdListener listener) {
        this.container = container;
        this.listener = listener;
        this.idStr = template.getIdStr();
        adMark = template.getAdMark();

    }

    @Override
    public void loadAndShow(final Context mContext,int width,int height) {

        PlacementInfo placementInfo = new PlacementInfo();
        placementInfo.setPlacementId(idStr);
        // The placement is always requested at 640 by 100, whatever width and height are passed
        // in; loadImage later uses these two numbers as the image's aspect ratio.
        placementInfo.setWidth(640);
        placementInfo.setHeight(100);

        PlacementLoader.getInstance().loadPlacement(mContext, placementInfo, new CampaignCache.CacheListener() {

            @Override
            public void onError(String message) {
                if(listener != null) {
                    listener.onADFail("2001");
                }
                Logger.log("ADT failed :"+message);
            }

            @Override
            public void onCampaignLoaded(AdItem adItem) {
                // Kept in a field because showImage and onClick read it later, after this callback
                // has returned.
                BannerAd.this.adItem = adItem;
                loadImage(mContext,placementInfo.getWidth(),placementInfo.getHeight());
            }
        });

    }

    private ImageView imageView;



    /**
     * Releases nothing: the image view and any mark views stay in the container.
     */
    @Override
    public void destroy() {


    }

    private int adMark;


    /**
     * ADT标识图标
     */
    private void addMarkView(Context mContext) {

        try
        {
            // The mark is added only when the template's adMark is exactly 1.
            if (adMark == 1 )
            {
                AdtAdMarketView markView=new AdtAdMarketView(mContext);
                container.addView(markView);
                // The cast succeeds only when the container is a RelativeLayout; otherwise the
                // Throwable handler logs the error after the mark view has already been added.
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) markView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//允许对齐RTALIGN_PARENT_RIGHT
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                markView.bringToFront();

            }

        }catch (Throwable e)
        {
            Logger.logError("adt mark error", e);
        }
    }

    /**
     *  展示图片广告
     * @param mContext  Context对象
     * @param width     广告位宽
     * @param height    广告位高
     */
    private void loadImage(final Context mContext, final int width,final int height) {

        Logger.log("get banner Img");

        // Reached when the campaign callback passed null; the result is the same "2010" failure as
        // an empty image URL.
        if(adItem == null) {
            if(listener != null) {
                listener.onADFail("2010");
            }
            return;
        }

        String imgUrl = adItem.getMainImgUrl();
        if(TextUtils.isEmpty(imgUrl)) {
            if(listener != null) {
                listener.onADFail("2010");
            }
            return;
        }

        CacheLoader.getInstance().loadBitmap(mContext,
            imgUrl,
            new CacheLoader.LoadCallback() {
                @Override
                public void onBytesLoaded(final byte[] data) {
                    AdtAds.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Null bytes mean no image, so the failure is reported instead of
                            // decoding.
                            if (data != null) {
                                Bitmap bitmap = BitmapScaler.decodeScaled(data);
                                showImage(mContext, width, height, bitmap);
                            } else {
                                if (listener != null) {
                                    listener.onADFail("2010");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadError(String message) {
                    if(listener != null) {
                        listener.onADFail("2010");
                    }
                }
            }
        );
    }

    /**
     * 显示图片
     * @param mContext  Context对象
     * @param width     宽度
     * @param height    高度
     * @param bitmap    图片
     */
    final void showImage(final Context mContext,int width,int height,Bitmap bitmap) {

        Logger.log("show img");
        if(container == null) {
            if(listener != null) {
                listener.onADFail("2011");
            }
            return;
        }

        if(container.getLayoutParams() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }

        // The view and its click listener are created only on the first show; later calls reuse it
        // and just replace the bitmap.
        if(imageView == null) {

            imageView = new ImageView(mContext);
            container.addView(imageView);
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


            // Before layout the container reports a width of 0, so the screen width is used
            // instead. For example, 1080 pixels with the 640 by 100 placement gives a height of
            // 1080 * 100 / 640 = 168, with integer division dropping the fraction.
            int viewWidth = container.getWidth();
            if(viewWidth == 0) {
			    DisplayMetrics dm= DeviceStatus.getDisplayMetrics(mContext);
			    viewWidth= dm.widthPixels;
			}

            // keep the ad's aspect ratio at the view's width
            imageView.getLayoutParams().height = viewWidth * height / width;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.setOnClickListener(this);

        }


        imageView.setImageBitmap(bitmap);

        addMarkView(mContext);

        // An impression is recorded on every call to showImage, including repeat calls that reuse
        // the view.
        AdImpressionTracker.getInstance().recordImpression(mContext, adItem, idStr);//上报展示请求

        Logger.log("img load success");

        if(listener != null) {
            listener.onADReady();
        }

        PlacementInfo placementInfo = new PlacementInfo();
        placementInfo.setPlacementId(idStr);
        placementInfo.setWidth(width);
        placementInfo.setHeight(height);
        // Passes the same dimensions with fixed string arguments, using the container's context
        // rather than the one passed in.
        PlacementLoader.getInstance().callLr(container.getContext(),placementInfo,"0", "4");

    }

    @Override
    public void onClick(View v) {
        // A click can only happen after showImage has attached this listener, which in turn needs
        // a non-null adItem, so the fields read here exist by then.
        ClickHandler.doClick(v.getContext(),idStr,adItem.getAdUrl(),adItem.isWebview(),adItem.getSc(), adItem.getPackageName(),adItem.getAdSource());
        if (listener!=null){
            listener.onADClick();
        }
    }

}
