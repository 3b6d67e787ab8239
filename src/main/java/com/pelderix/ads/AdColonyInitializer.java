package com.pelderix.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColony;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdColonyInitializer {
    private static boolean initialized = false;
    private static Lock lock = new ReentrantLock();

    public static void initialize(Activity activity, ShellConfig shellConfig) {
        if(initialized)
            return;
        AdColonyInitializer.lock.lock();
        try {
            // Checked again under the lock, so callers that raced past the first check configure
            // AdColony only once.
            if(initialized)
                return;
            Logger.log("init Adcolony");
            String appId = shellConfig.getSettings().get("6");
            ArrayList<String> zones = new ArrayList<String>();
            Iterator iterator = shellConfig.getEntries().values().iterator();
            while (iterator.hasNext()) {
                AdConfig entry = (AdConfig)iterator.next();
                NetworkPlacement placement = entry.getMplacements().get("6");
                // Entries with no placement under "6", or with a weight of 0, add no zone.
                if (placement != null && placement.getWeight() != 0) {
                    zones.add(placement.getNetworkPlacementId());
                }
            }
            AdColony.configure(activity, appId, zones.toArray(new String[zones.size()]));
            // Set only after configure returns. Any throw is logged and leaves initialized false,
            // so a later call retries.
            initialized = true;
        } catch(Throwable e) {
            Logger.logError("setupAdcolony error", e);
        } finally {
            AdColonyInitializer.lock.unlock();
        }
    }


}
