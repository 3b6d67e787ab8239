/*
 * Loads an interactive ad for one placement and starts InteractiveActivity to show it. load asks
 * CampaignLoader for the placement's campaign through a LoadListener, which stores the AdItem in
 * ad and hands resource preloading to LoadTask. The preloader reports back through onComplete or
 * onError, which set loaded and notify the controller. show checks loaded, then the context, then
 * the ad and its URL, failing with a distinct code at each. The constructor registers the
 * controller's listener under the placement id in InteractiveAdRegistry, and release removes it.
 */
package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;

public class InteractiveAd extends AbstractAd
    implements ResWorker.Listener
{

    public InteractiveAd(AdConfig adConfig, InteractiveAdController controller)
    {
        super(controller);
        loaded = false;
        placementId = adConfig.getIdStr();
        InteractiveAdRegistry.getInstance().putListener(adConfig.getIdStr(), controller.getAdListener());
    }

    @Override
    public String getSlotName()
    {
        return "0";
    }

    @Override
    public void load(final Context context)
    {
        Logger.log("AdTInteractive start load");
        // Both flags are reset so a repeated load starts from scratch; LoadListener drops a
        // campaign that arrives while timedOut is set.
        timedOut.set(false);
        loaded = false;
        if (context == null)
        {
            controller.onAdFail(this, "2008");
            return;
        } else
        {
            PlacementInfo placementinfo = new PlacementInfo();
            placementinfo.setPlacementId(placementId);
            // The result arrives later through LoadListener, so isReady stays false until the
            // preloader calls onComplete(true).
            CampaignLoader.getInstance().loadPlacement(context, placementinfo, new LoadListener(this, context));
            return;
        }
    }

    // Whether the resources were preloaded and the ad can be shown
    @Override
    public boolean isReady()
    {
        return loaded;
    }

    @Override
    public void onComplete(boolean flag)
    {
        // Called by the preloader; only a true result makes the ad showable, while false fails the
        // load with code 2001, just as onError does.
        loaded = flag;
        if (loaded)
        {
            controller.onCurrentAdLoaded();
        } else
        {
            controller.onAdFail(this, "2001");
        }
    }

    @Override
    public void onError(String s)
    {
        loaded = false;
        controller.onAdFail(this, "2001");
    }

    @Override
    public void release()
    {
        InteractiveAdRegistry.getInstance().removeListener(placementId);
    }

    @Override
    public void show(final Context context)
    {
        if (!loaded)
        {
            controller.onAdFail(this, "2007");
            return;
        }
        if (context == null)
        {
            controller.onAdFail(this, "2008");
            return;
        }
        if (ad == null)
        {
            controller.onAdFail(this, "2010");
            return;
        }
        if (TextUtils.isEmpty(ad.getAdUrl()))
        {
            controller.onAdFail(this, "2010");
            return;
        } else
        {
            // The placement's cached campaigns are deleted before showing, and the ad URL joins
            // the impression trackers before the impression is recorded.
            CampaignLoader.getInstance().deleteCampaigns(context, placementId);
            ad.getImpTrackers().add(ad.getAdUrl());
            AdImpressionTracker.getInstance().recordImpression(context, ad, placementId);
            Intent intent = new Intent();
            // Required because the context may not be an Activity, and starting an activity from
            // such a context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(context, InteractiveActivity.class));
            intent.putExtra("placementId", placementId);
            intent.putExtra("ori_data", ad.getAdSource());
            // For example, resources ["a", "b"] send "a" as imp_url, while an empty list sends the
            // ad URL instead.
            if (ad.getResources().isEmpty())
            {
                intent.putExtra("imp_url", ad.getAdUrl());
            } else
            {
                intent.putExtra("imp_url", ad.getResources().get(0));
            }
            context.startActivity(intent);
            return;
        }
    }

    /**
     * Read by LoadTask for preloading; ad is filled in by LoadListener when the campaign loads.
     */
    String placementId;
    private boolean loaded;
    AdItem ad;

}
