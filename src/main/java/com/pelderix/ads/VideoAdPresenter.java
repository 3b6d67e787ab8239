/*
 * Loads one video ad campaign for a fixed placement and later shows it in VideoActivity. load()
 * asks VideoService for a campaign, then checks its video file, warms the image cache and preloads
 * the first resource, all at once. Results arrive in callbacks that set the shared fields adData,
 * videoFilePath and loaded, and report to the router with "2001" on failure or onUnitReady on
 * success. show() only reads that state. It refuses with "2010" unless the campaign has a video
 * url, a main image and at least one resource.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.ad.videoad.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoAdPresenter extends AdAdapter {
    /**
     * Set when a campaign arrives and read by show() and prepareMedia().
     */
    AdItem adData;
    /**
     * Local path handed back by checkVideoUrl; passed to VideoActivity as the "videoFilePath"
     * extra.
     */
    String videoFilePath;
    /**
     * Becomes true only in loadAd's success callback, not when the campaign itself arrives.
     */
    boolean loaded = false;
    VideoAdManager router;
    private boolean showDanmaku;
    String placementId;
    private AdConfig placement;

    /**
     * placementId is taken from config once, and config is kept for the duration and skip values
     * used in show().
     */
    public VideoAdPresenter(AdConfig config, boolean showDanmaku, VideoAdManager router) {
        this.router = router;
        this.showDanmaku = showDanmaku;
        placementId = config.getIdStr();
        this.placement = config;
    }

    @Override
    public void load(Activity activity) {
        // Cleared before the null-activity check, so isReady() is false from the start of any new
        // request, even one that returns early.
        loaded = false;
        if (activity == null) {
            Log.d("adt_ads","empty activity");
            return;
        }
        // Only the placement id is set on the request.
        PlacementInfo placementInfo = new PlacementInfo();
        placementInfo.setPlacementId(placementId);
        VideoService.getInstance().loadPlacement(activity, placementInfo, new CampaignCache.CacheListener() {
            @Override
            public void onError(String msg) {
                // Load failures report code "2001", while every refusal in show reports
                // "2010".
                loaded = false;
                if (router != null) {
                    router.reportUnitFail(activity, VideoAdPresenter.this, "2001", placementId);
                }
                Logger.log("adt video ad failed msg:"+msg);
            }

            @Override
            public void onCampaignLoaded(AdItem adItem) {
                // Stored before prepareMedia runs, since that method returns early while adData is
                // null.
                adData = adItem;
                String url = adItem.getVideoUrl();
                loadAd(activity,url);
                prepareMedia(activity);
                // Load the video resources for the campaign's first impression url
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Holds at most one item, the first resource, and stays empty when the
                        // campaign has none.
                        List list = new ArrayList<>();
                        if (!adItem.getResources().isEmpty()) {
                            list.add(adItem.getResources().get(0));
                        }
                        try {
                            ResourcePreloader.preload(activity, placementId, list, null);
                        } catch (Exception e) {
                            Logger.logError("load video res error : ", e);
                        }
                    }
                });
            }
        });
    }


    /**
     * Readiness depends on this check alone. Its failure reports the same "2001" code as a
     * campaign error, so the router can't tell the two apart.
     */
    final void loadAd(Context context, String url) {
        VideoService.getInstance().checkVideoUrl(context, url, new VideoService.VideoFileCallback() {
            public void onSuccess(String filePath) {
                videoFilePath = filePath;
                loaded = true;
                if (router != null) {
                    router.onUnitReady(context, VideoAdPresenter.this, placementId);
                }
            }

            public void onFail(String msg) {
                loaded = false;
                if (router != null) {
                    router.reportUnitFail(context, VideoAdPresenter.this, "2001", placementId);
                }
                Logger.log("adt video failed msg:" + msg);
            }
        });

    }


    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        if (adData == null) {
            if (router != null) {
                router.reportUnitFail(activity, this, "2010", placementId);
            }
            Logger.log("empty campaign");
            return;
        }
        // Each refusal below reports "2010" and leaves adData and loaded as they were.
        if (adData.getVideoUrl().isEmpty()) {
            if (router != null) {
                router.reportUnitFail(activity, this, "2010", placementId);
            }
            Logger.log("empty videoUrl");
            return;
        }
        if (TextUtils.isEmpty(adData.getMainImgUrl())) {
            if (router != null) {
                router.reportUnitFail(activity, this, "2010", placementId);
            }
            Logger.log("empty url");
            return;
        }
        // The resource list must be non-null and non-empty because its first entry becomes the
        // "imp_url" extra.
        if (adData.getResources() != null && !adData.getResources().isEmpty()) {
            // The campaign removal and the impression record happen only on this path, both before
            // the activity starts.
            VideoService.getInstance().deleteCampaigns(activity, placementId);
            AdImpressionTracker.getInstance().recordImpression(activity, adData, placementId);
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("videoFilePath", videoFilePath);
            intent.putExtra("mainUrl", adData.getMainImgUrl());
            intent.putExtra("placementId", placementId);
            intent.putExtra("showDanmaku", showDanmaku);
            intent.putExtra("adUrl", adData.getAdUrl());
            // Duration and skip come from the placement config, not from the campaign.
            intent.putExtra("video_duration", placement.getVideoDuration());
            intent.putExtra("video_skip", placement.getVideoSkip());
            intent.putExtra("ori_data", adData.getAdSource());
            intent.putExtra("packageName", adData.getPackageName());
            intent.putExtra("iswebview", adData.isWebview());
            // Same value getSlotName() returns.
            intent.putExtra("type", "0");
            intent.putExtra("sc", adData.getSc());
            // This is the same first resource preloaded during load().
            intent.putExtra("imp_url", adData.getResources().get(0));
            activity.startActivity(intent);
            return;
        }
        if (router != null) {
            router.reportUnitFail(activity, this, "2010", placementId);
        }
        Logger.log("empty resource");
    }

    @Override
    public void destroy(Context context) {
        // Only the danmaku overlay is hidden here, and only when the presenter was built with
        // showDanmaku.
        if (showDanmaku) {
            Danmaku.hide();
        }
    }

    @Override
    public boolean isReady(String id) {
        return loaded;
    }

    @Override
    public String getSlotName() {
        return "0";
    }

    /**
     * Warms the bitmap cache for the main image and icon with no callback. A null or empty url is
     * skipped, because TextUtils.isEmpty covers both.
     */
    private void prepareMedia(Context context) {
        if (adData == null) {
            return;
        }
        String imgUrl = adData.getMainImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            CacheLoader.getInstance().loadBitmap(context, imgUrl, null);
        }
        String iconUrl = adData.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            CacheLoader.getInstance().loadBitmap(context, iconUrl, null);
        }


    }
}
