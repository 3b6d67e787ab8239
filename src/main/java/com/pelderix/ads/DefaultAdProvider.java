/*
 * Moves one campaign through load, preload and show. load clears timedOut and loaded and asks
 * CampaignLoader for a campaign. onCampaignLoaded starts ResourcePreloader on TaskExecutor. The
 * preloader's onComplete or onError settles loaded and tells the InterstitialAdAdapter. show uses
 * up the campaign and starts InteractiveActivity. Failures reach the handler as onAdFail: 2008 for
 * a null context, 2001 for a campaign or preload failure, 2007 for show before loaded.
 */
package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;

/**
 * The own interstitial (slot "0"). Like InteractiveAd, it loads the placement's campaign, preloads
 * the campaign's page with its resources, and shows the page full screen in InteractiveActivity,
 * which reports clicks and the close to the listener registered here under the placement id.
 */
public class DefaultAdProvider extends AdProvider implements CampaignCache.CacheListener, ResWorker.Listener {
    /**
     * Built once, so every load asks CampaignLoader with the same id and the same 768 by 1024
     * size.
     */
    private PlacementInfo placementInfo = new PlacementInfo();
    private Context context;
    /**
     * Set only by onComplete(true). load, onError and show clear it, so each campaign is shown at
     * most once.
     */
    private boolean loaded;
    private AdItem ad;

    /**
     * Registers the handler's listener under the placement id; reset() removes that same entry.
     */
    public DefaultAdProvider(AdConfig config, InterstitialAdAdapter handler) {
        super(handler);
        placementInfo.setPlacementId(config.getIdStr());
        // The interstitial's creative size, the one InterstitialAdAdapter reports.
        placementInfo.setWidth(768);
        placementInfo.setHeight(1024);
        InterstitialAdRegistry.getInstance().putListener(config.getIdStr(), handler.getAdListener());
    }

    @Override
    public String getSlotName() {
        return "0";
    }

    @Override
    public void load(Context ctx) {
        // Clearing it lets this load's campaign go on to preload.
        timedOut.set(false);
        // Cleared first so isReady is false while a new load is in flight, even if an earlier
        // campaign was preloaded.
        loaded = false;
        if (ctx == null) {
            handler.onAdFail(this, "2008");
            return;
        }
        // Only the application context is kept, so a preload that runs later on another thread
        // holds no Activity.
        context = ctx.getApplicationContext();
        CampaignLoader.getInstance().loadPlacement(ctx, placementInfo, this);
    }

    @Override
    public void onCampaignLoaded(AdItem item) {
        // The ad is stored even after a timeout, but no preload starts then.
        ad = item;
        // After a timeout neither a preload nor a failure is reported for this campaign.
        if (timedOut.get()) {
            return;
        }
        // A campaign without resources has no page to show, so it fails with 2001.
        if (item.getResources() == null || item.getResources().isEmpty()) {
            handler.onAdFail(this, "2001");
            return;
        }
        // Preloading downloads the page, so it runs on TaskExecutor rather than in this callback.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This provider is the listener, so onComplete or onError runs on whichever
                    // thread the preloader uses.
                    ResourcePreloader.preload(context, placementInfo.getPlacementId(), ad.getResources(), DefaultAdProvider.this);
                } catch (Exception e) {
                    handler.onAdFail(DefaultAdProvider.this, "2001");
                    Logger.logError("interstitial load error", e);
                }
            }
        });
    }

    /**
     * Callback from the resource preloader; true marks the ad as showable.
     */
    @Override
    public void onComplete(boolean flag) {
        loaded = flag;
        if (loaded) {
            handler.onCurrentAdLoaded();
        } else {
            handler.onAdFail(this, "2001");
        }
    }

    /**
     * A campaign or a preload error.
     */
    @Override
    public void onError(String msg) {
        Logger.log("adt errormsg:" + msg);
        loaded = false;
        handler.onAdFail(this, "2001");
    }

    @Override
    public void show(Context ctx) {
        // Checked before the context, so an unloaded provider reports 2007 even when the context
        // is null.
        if (!loaded) {
            handler.onAdFail(this, "2007");
            return;
        }
        if (ctx == null) {
            handler.onAdFail(this, "2008");
            return;
        }
        // Stored campaigns of the placement are deleted and the impression recorded before the
        // activity starts.
        CampaignLoader.getInstance().deleteCampaigns(ctx, placementInfo.getPlacementId());
        AdImpressionTracker.getInstance().recordImpression(ctx, ad, placementInfo.getPlacementId());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(ctx, InteractiveActivity.class));
        // The placement id also lets InteractiveActivity find the listener registered in the
        // constructor.
        intent.putExtra("placementId", placementInfo.getPlacementId());
        intent.putExtra("ori_data", ad.getAdSource());
        // The loaded campaign has resources; the first is its page.
        intent.putExtra("imp_url", ad.getResources().get(0));
        // The campaign is used up: a new load fetches the next one.
        loaded = false;
        ctx.startActivity(intent);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void reset() {
        // Only the registry entry is removed. loaded and the stored ad are left as they are.
        InterstitialAdRegistry.getInstance().removeListener(placementInfo.getPlacementId());
    }
}
