// Stand-in for the AdColony SDK: AdColonyInterstitial.
package com.adcolony.sdk;

/** One filled ad of a zone; it can be shown once, and is expired after that or after destroy(). */
public class AdColonyInterstitial {
    private final String zoneId;
    final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return used;
    }

    public void destroy() {
        used = true;
    }

    /** On the main looper: onOpened, then a successful reward to the reward listener and onClosed. */
    public void show() {
        if (used) {
            return;
        }
        used = true;
        AdColony.shown = this;
        // Nothing appears on screen and the reward always succeeds, unlike AdColony, which plays
        // the ad in an activity of its own.
        AdColony.post(() -> {
            listener.onOpened(this);
            AdColony.post(() -> {
                AdColony.shown = null;
                if (AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(true));
                }
                listener.onClosed(this);
            });
        });
    }
}
