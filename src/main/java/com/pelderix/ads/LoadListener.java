/*
 * Receives CampaignLoader's result for one InteractiveAd load. It stores the AdItem on the ad,
 * then, unless the ad has timed out, fails it when there are no resources or queues a LoadTask to
 * preload them.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;

class LoadListener
    implements CampaignCache.CacheListener {

    LoadListener(InteractiveAd interactivead, Context context) {
        owner = interactivead;
        this.context = context;
    }

    @Override
    public void onCampaignLoaded(AdItem adItem) {
        owner.ad = adItem;
        // A timed-out load keeps the stored AdItem but sends the controller no callback.
        if (owner.timedOut.get())
            return;
        ArrayList<String> resources = adItem.getResources();
        // A null list and an empty list both fail with 2001.
        if (resources == null ? true : adItem.getResources().isEmpty()) {
            owner.controller.onAdFail(owner, "2001");
            return;
        }
        TaskExecutor.execute(new LoadTask(this, adItem));
    }

    @Override
    public void onError(String s) {
        Logger.log("adt errormsg:" + s);
        owner.controller.onAdFail(owner, "2001");
    }

    final Context context;
    final InteractiveAd owner;

}
