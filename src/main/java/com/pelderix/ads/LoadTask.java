/*
 * Runs on TaskExecutor to preload an AdItem's resources for the owning InteractiveAd, which
 * ResourcePreloader notifies as its listener.
 */
package com.pelderix.ads;

class LoadTask
    implements Runnable
{

    LoadTask(LoadListener owner, AdItem adItem)
    {
        this.owner = owner;
        this.adItem = adItem;
    }

    @Override
    public void run()
    {
        try
        {
            // An empty list here only logs and returns, without notifying the controller.
            if (adItem.getResources() == null || adItem.getResources().isEmpty())
            {
                Logger.log("empty resources stop load");
                return;
            }
            ResourcePreloader.preload(owner.context.getApplicationContext(), owner.owner.placementId, adItem.getResources(), owner.owner);
        }
        catch (Exception exception)
        {
            // Any exception during preloading fails the ad with 2001.
            owner.owner.controller.onAdFail(owner.owner, "2001");
            Logger.logError("interactive load erro", exception);
        }
    }

    final AdItem adItem;
    final LoadListener owner;

}
