/*
 * Runs one ad-loading round over a list of candidate ads from the subclass. The ad whose slot name
 * is "0" (currentAd) loads alongside the list, and the list ads are tried one at a time in order.
 * Each list ad gets AdItemFactory.loadTimeoutSeconds before loadNextAd moves on. The timeout path
 * and the callbacks onNewAd, onCurrentAdLoaded and onAdFail compete to set loadedAd, and a lower
 * slot index takes precedence. The first to set it goes through useAd and ends the round, and
 * later successes are only reported. init must run before startLoading, and the loading flag turns
 * away a second round until the current one settles.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAdLoader<T extends AdBase> {
    /**
     * Holds the placement id and default creative size set by init, and is passed to
     * PlacementLoader for every ad that becomes ready.
     */
    protected PlacementInfo adSize;
    /**
     * This is the list ad being waited on now, which the timeout path and the callbacks compare
     * against.
     */
    private T selectedAd;
    protected Context context;
    protected AdConfig config;
    /**
     * This is the winner of the round; once it is non-null, later successes are only reported and
     * not used.
     */
    protected T loadedAd;
    protected T currentAd;
    private boolean loading;
    protected List<T> adList;
    private ScheduledFuture<?> timeoutTask;
    /**
     * This is the position in adList of the ad to try after the one being waited on.
     */
    private int nextIndex;
    private int adType;

    public AbstractAdLoader() {
        loading = false;
        adSize = new PlacementInfo();
    }

    /**
     * Must run before startLoading. An adType outside 0 to 4 leaves the size at whatever
     * PlacementInfo starts with.
     */
    protected void init(Context context, AdConfig config, int adType) {
        this.context = context;
        this.config = config;
        this.adType = adType;
        this.adSize.setPlacementId(config.getIdStr());
        // Default creative size for each ad type
        switch (adType) {
            case 0:
                this.adSize.setWidth(640);
                this.adSize.setHeight(100);
                break;
            case 1:
                this.adSize.setWidth(1200);
                this.adSize.setHeight(627);
                break;
            case 2:
                this.adSize.setWidth(0);
                this.adSize.setHeight(0);
                break;
            case 3:
                this.adSize.setWidth(0);
                this.adSize.setHeight(0);
                break;
            case 4:
                this.adSize.setWidth(768);
                this.adSize.setHeight(1024);
                break;
            default:
                break;
        }
    }

    private void fetchAds() {
        String adUnitId = UUID.randomUUID().toString();
        // Cleared so that a round without a slot "0" ad does not start the last round's one again.
        this.currentAd = null;
        List<T> requestAdList = requestAdList(this.context, this.config);
        // A null or empty list reports "2009" and leaves adList as it was.
        if (requestAdList == null || requestAdList.isEmpty()) {
            report("2009");
            return;
        }
        // Only the first slot "0" ad is taken. For example, a returned list [a, b("0"), c] gives
        // currentAd b and adList [a, c], so the returned list must be mutable.
        Iterator<T> it = requestAdList.iterator();
        while (it.hasNext()) {
            T next = it.next();
            next.setAdUnitId(adUnitId);
            // The ad with slot name "0" is taken out of the list and loaded on its own
            if (TextUtils.equals("0", next.getSlotName())) {
                this.currentAd = next;
                it.remove();
                break;
            }
        }
        this.adList = requestAdList;
    }

    protected void startLoading() {
        if (this.loading) {
            report("2006");
            return;
        }
        this.loading = true;
        fetchAds();
        // Without a slot "0" ad there is nothing to compare the list against, so the round ends at
        // once and loading is reset.
        if (currentAd == null) {
            report("2009");
            this.loading = false;
            return;
        }
        // Cleared so the callbacks of this round can choose a winner again, and do not read the
        // last round's candidate.
        this.loadedAd = null;
        this.selectedAd = null;
        onAdStart(this.currentAd);
        this.currentAd.setLoadTime(System.currentTimeMillis());
        // With no other ads, only currentAd loads, and onCurrentAdLoaded or onAdFail settles the
        // round.
        if (this.adList != null && adList.size() > 0) {
            // The first list ad starts on the executor, so selectedAd can still be null briefly
            // when currentAd reports back. nextIndex is 1 because index 0 is already taken.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    selectedAd = adList.get(0);
                    onAdStart(selectedAd);
                    selectedAd.setLoadTime(System.currentTimeMillis());
                }
            });
            nextIndex = 1;
            timeoutTask = TaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    loadNextAd();
                }
            }, AdItemFactory.loadTimeoutSeconds, TimeUnit.SECONDS);
        }
    }

    // Package-private so that AdLoadCheckTask can call it
    synchronized void loadNextAd() {
        // This method is synchronized with onNewAd and onCurrentAdLoaded so that only one of them
        // can set loadedAd.
        try {
            if (loadedAd == null) {
                // If the awaited ad is not pending, it is marked timed out and the next list ad
                // starts with a fresh timeout. Once the list is used up, the outcome falls to
                // currentAd.
                if (!selectedAd.isPending()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(selectedAd.getSlotName());
                    sb.append(" not ready try others");
                    Logger.log(sb.toString());
                    selectedAd.markTimedOut();
                    selectedAd.reportEvent(context, "timeout", 2, config.getIdStr(), adType);
                    if (nextIndex < adList.size()) {
                        selectedAd = adList.get(nextIndex);
                        onAdStart(selectedAd);
                        selectedAd.setLoadTime(System.currentTimeMillis());
                        nextIndex++;
                        timeoutTask = TaskExecutor.schedule(new AdLoadCheckTask(this), AdItemFactory.loadTimeoutSeconds, TimeUnit.SECONDS);
                    } else if (currentAd.isLoaded()) {
                        report("2001");
                        this.loading = false;
                    } else if (currentAd.isPending()) {
                        this.loadedAd = currentAd;
                        Logger.log("adt has loaded use adt");
                        useAd(this.loadedAd);
                    }
                    // Otherwise currentAd is still loading, and its onCurrentAdLoaded or onAdFail
                    // settles the round.
                } else {
                    // The lower slot index wins. For example, if currentAd has index 2 and is
                    // pending while selectedAd has index 3, currentAd is used.
                    if (currentAd.isPending() && currentAd.getSlotIndex() < selectedAd.getSlotIndex()) {
                        this.loadedAd = currentAd;
                        Logger.log("adt has loaded use adt");
                        useAd(this.loadedAd);
                    } else {
                        this.loadedAd = selectedAd;
                        useAd(this.loadedAd);
                    }
                }
            } else {
                // A winner already exists, so a pending awaited ad is only reported as a
                // lower-priority success.
                Logger.log("has loaded ignore else");
                if (selectedAd.isPending()) {
                    selectedAd.reportEvent(context, "low_priority_success", 6, config.getIdStr(), adType);
                }
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    /**
     * Callers set loadedAd to t before this call, so the logged name is t's. This clears loading
     * so a new round can start.
     */
    private void useAd(T t) {
        String slotName;
        this.loading = false;
        if (this.loadedAd != null) {
            slotName = this.loadedAd.getSlotName();
        } else {
            slotName = "";
        }
        Logger.log("finish load use " + slotName);
        t.reportEvent(this.context, "success", 0, this.config.getIdStr(), this.adType);
        onAdUse(t);
    }

    /**
     * Failure events use type 1 for the awaited list ad and type 3 for any other ad.
     */
    public void onAdFail(T t, String code) {
        t.markError();
        Logger.log("onADFail : " + code + " name : " + t.getSlotName());
        if (this.selectedAd == t) {
            t.reportEvent(this.context, code, 1, this.config.getIdStr(), this.adType);
            try {
                // Skip the pending timeout and move on to the next ad at once
                if (this.timeoutTask.cancel(false)) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AbstractAdLoader.this.loadNextAd();
                        }
                    });
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        } else {
            t.reportEvent(this.context, code, 3, this.config.getIdStr(), this.adType);
        }
        // A failure of the winner is reported. A failure of currentAd ends the round only when no
        // list ad is still being tried.
        if (t == this.loadedAd) {
            report(code);
        } else if (t == this.currentAd) {
            // Also once the list is used up: the last awaited ad is then marked timed out.
            if (this.adList == null || adList.isEmpty() || selectedAd != null && selectedAd.timedOut.get()) {
                report(code);
                this.loading = false;
            }
        }
    }

    public void onAdClicked(T t) {
        reportClick(t);
    }

    /**
     * A list ad that becomes ready wins at once only if its slot index is below currentAd's. For
     * example, index 1 against 3 is used right away; otherwise it waits for loadNextAd.
     */
    public synchronized void onNewAd(T t) {
        try {
            t.markReady();
            PlacementLoader.getInstance().callLr(this.context, this.adSize, t.getSlotName(), "2");
            if (loadedAd != null) {
                t.reportEvent(this.context, "timeout success", 4, this.config.getIdStr(), this.adType);
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("m_index : ");
            sb.append(t.getSlotIndex());
            sb.append(" adt_index : ");
            sb.append(currentAd.getSlotIndex());
            Logger.log(sb.toString());
            if (t.getSlotIndex() < currentAd.getSlotIndex()) {
                loadedAd = t;
                useAd(loadedAd);
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    /**
     * If no list ad is awaited yet, 1000 stands in for its index, so a currentAd with a smaller
     * index wins. currentAd also wins when adList is empty or the awaited ad timed out.
     */
    public synchronized void onCurrentAdLoaded() {
        try {
            currentAd.markReady();
            if (loadedAd != null) {
                this.currentAd.reportEvent(this.context, "timeout success", 4, this.config.getIdStr(), this.adType);
                return;
            }
            int selectedIndex = selectedAd != null ? selectedAd.getSlotIndex() : 1000;
            if (adList.size() == 0 || selectedAd != null && selectedAd.timedOut.get() || this.currentAd.getSlotIndex() < selectedIndex) {
                loadedAd = this.currentAd;
                useAd(loadedAd);
            }
        } catch (Throwable th) {
            Logger.log(th.toString());
        }
    }

    /**
     * Implementations start loading t. The outcome arrives through onNewAd, onCurrentAdLoaded or
     * onAdFail.
     */
    protected abstract void onAdStart(T t);

    protected abstract void onAdUse(T t);

    protected abstract void report(String code);

    protected abstract void reportClick(T t);

    /**
     * A null or empty result ends the round with "2009". The returned list is changed in place
     * when the slot "0" ad is removed.
     */
    protected abstract List<T> requestAdList(Context context, AdConfig adConfig);
}
