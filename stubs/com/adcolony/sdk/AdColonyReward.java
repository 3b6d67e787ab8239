// Stand-in for the AdColony SDK: AdColonyReward.
package com.adcolony.sdk;

public class AdColonyReward {
    /**
     * Only success is kept; AdColony's reward also gives its name, amount and zone id.
     */
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
