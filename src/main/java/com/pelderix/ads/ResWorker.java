/*
 * Loads sets of resource URLs for each placement while capping concurrent downloads across all
 * placements, then tells each placement's listener whether enough of them loaded. Callers register
 * a listener, add URLs and call dispatch. Dispatch drains the placement's queue, counting cached
 * URLs as loaded and handing the rest to CacheDownloader2. The onSuccess and onFailure callbacks
 * update the per-placement counters and free a download slot. They then dispatch again until the
 * queue is empty and every URL has been counted as loaded or failed.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import com.aiming.mdt.sdk.util.IOUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generic class that allows placements to dispatch a set of resources, wait for them to load, and check for completion
 */

public final class ResWorker implements CacheDownloader2.DownloadListener {
    /**
     * The single shared instance, built once in the static initializer and returned by
     * getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private final static ResWorker instance;
    /**
     * Application context set by init; dispatch does nothing while it is still null.
     */
    private Context context;
    /**
     * Number of downloads currently in flight across every placement, raised after a download
     * starts and lowered in each callback.
     */
    private AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Per-placement queue of URLs not yet started or checked; dispatch polls from it.
     */
    private volatile Map<String, ConcurrentLinkedQueue<URL>> pendingUrls = new HashMap<>();
    /**
     * Every URL added for a placement; its size is the total that finishPlacement compares the
     * loaded and failed counts against.
     */
    private volatile Map<String, List<URL>> allUrls = new HashMap<>();
    /**
     * Per-placement count of URLs that downloaded or were already cached.
     */
    private volatile Map<String, AtomicInteger> requestCounts = new HashMap<>();
    private volatile Map<String, AtomicInteger> errorCounts = new HashMap<>();
    /**
     * One listener per placement, kept until clearPlacement removes it.
     */
    private volatile Map<String, Listener> listeners = new HashMap<>();

    private ResWorker() {
    }

    static {
        instance = new ResWorker();
    }

    public static ResWorker getInstance() {
        return instance;
    }

    /**
     * Loops pulling URLs until the slot limit is hit, the queue is missing or empty, or the
     * network is down. Cached URLs are counted at once and the loop keeps going.
     */
    void dispatch(String placementId) {
        if (this.context == null) {
            return;
        }
        while (true) {
            try {
                // Stops once more than 4 downloads are active (so at most 5 at a time). The
                // counter is shared by all placements; onSuccess and onFailure free a slot and
                // resume this placement and then the others.
                if (activeCount.get() > 4) {
                    return;
                }
                if (IOUtil.isNetworkUnavailable(context)) {
                    failTask(placementId, "1004");
                    return;
                } else if (pendingUrls.get(placementId) == null) {
                    return;
                } else {
                    if (pendingUrls.get(placementId).size() == 0) {
                        // An empty queue does not mean every download has ended; finishPlacement
                        // reports only once the counters cover every URL.
                        finishPlacement(placementId);
                        return;
                    }
                    URL url = pendingUrls.get(placementId).poll();
                    if (url == null) {
                        return;
                    }
                    if (!CacheVerifier.verify(context, url.toString())) {
                        new CacheDownloader2().download(context, placementId, url, this);
                        // The counter rises only after the download call returns, so a call that
                        // throws leaves the slot count unchanged.
                        activeCount.incrementAndGet();
                    } else {
                        // an already cached resource counts as loaded
                        incrementCount(requestCounts, placementId);
                    }
                }
            } catch (Exception e) {
                Logger.logError("ResWorker startTask error : ", e);
                // When a listener is registered, failTask clears the placement, so the next loop
                // pass finds no queue and returns.
                failTask(placementId, e.getMessage());
            }
        }
    }

    /**
     * Only the first non-null context is kept; later calls are ignored.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * A second listener for the same placement is ignored until clearPlacement drops the first.
     */
    void registerListener(String placementId, Listener listener) {
        if (listeners.get(placementId) != null) {
            return;
        }
        listeners.put(placementId, listener);
    }

    /**
     * Merges the set into both the pending queue and the total list, so a URL added in two calls
     * is queued and counted twice.
     */
    void addUrls(String placementId, Set<URL> set) {
        ConcurrentLinkedQueue<URL> concurrentLinkedQueue = pendingUrls.get(placementId);
        if (concurrentLinkedQueue == null) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue<>();
        }
        concurrentLinkedQueue.addAll(set);
        pendingUrls.put(placementId, concurrentLinkedQueue);
        List<URL> list = allUrls.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(set);
        allUrls.put(placementId, list);
    }

    /**
     * Removes every trace of the placement, including its listener, so later callbacks for it find
     * no state to report to.
     */
    void clearPlacement(String placementId) {
        if (pendingUrls.get(placementId) != null) {
            pendingUrls.remove(placementId);
        }
        if (allUrls.get(placementId) != null) {
            allUrls.remove(placementId);
        }
        if (errorCounts.get(placementId) != null) {
            errorCounts.remove(placementId);
        }
        if (requestCounts.get(placementId) != null) {
            requestCounts.remove(placementId);
        }
        if (listeners.get(placementId) != null) {
            listeners.remove(placementId);
        }
    }

    /**
     * Counts only URLs not yet started; downloads still in flight do not make this true.
     */
    public boolean hasPending(String placementId) {
        if (pendingUrls.get(placementId) == null) {
            return false;
        }
        return pendingUrls.get(placementId).size() > 0;
    }

    // Synchronized: downloads that end together on several threads must not both report.
    private synchronized void finishPlacement(String placementId) {
        if (allUrls.get(placementId) == null) {
            return;
        }
        int errors;
        if (errorCounts.get(placementId) == null) {
            errors = 0;
        } else {
            errors = errorCounts.get(placementId).get();
        }
        int loaded;
        if (requestCounts.get(placementId) == null) {
            loaded = 0;
        } else {
            loaded = requestCounts.get(placementId).get();
        }
        // Example: five URLs with three loaded and two failed reach five, and 3 * 2 = 6 >= 5, so
        // onComplete(true) is called. With two loaded, 4 < 5 gives false.
        if (errors + loaded == allUrls.get(placementId).size()) {
            Listener listener = listeners.get(placementId);
            if (!(listener == null)) {
                // the placement succeeds when at least half of its resources loaded
                boolean success = (loaded * 2) >= allUrls.get(placementId).size();
                listener.onComplete(success);
                // The counters and total are dropped once reported. The empty queue and the
                // listener stay registered.
                requestCounts.remove(placementId);
                errorCounts.remove(placementId);
                allUrls.remove(placementId);
            }
        }
    }

    /**
     * Does nothing without a listener. Otherwise it reports the error and then discards the
     * placement's state.
     */
    private void failTask(String placementId, String error) {
        if (listeners.get(placementId) == null) {
            return;
        }
        listeners.get(placementId).onError(error);
        clearPlacement(placementId);
    }

    // Synchronized, so that two first counts at once do not each store a counter of their own.
    private synchronized void incrementCount(Map<String, AtomicInteger> map, String placementId) {
        AtomicInteger atomicInteger = map.get(placementId);
        if (atomicInteger == null) {
            atomicInteger = new AtomicInteger(0);
        }
        atomicInteger.incrementAndGet();
        map.put(placementId, atomicInteger);
    }

    @Override
    public void onSuccess(String placementId, URL url) {
        // Counts the URL before the slot is freed, so the dispatch that follows can see the
        // placement as finished.
        incrementCount(requestCounts, placementId);
        activeCount.decrementAndGet();
        dispatch(placementId);
        resumeOthers(placementId);
    }

    @Override
    public void onFailure(String placementId, URL url, String error) {
        Logger.logError(" onTaskError placementId is: " + placementId + " url is : " + url + " error is : " + error, null);
        incrementCount(errorCounts, placementId);
        activeCount.decrementAndGet();
        dispatch(placementId);
        resumeOthers(placementId);
    }

    // The freed slot may also serve a placement that found every slot taken when it dispatched.
    private void resumeOthers(String placementId) {
        for (String other : new ArrayList<>(pendingUrls.keySet())) {
            if (!other.equals(placementId)) {
                dispatch(other);
            }
        }
    }

    /**
     * onComplete fires once per completed set. onError receives "1004" when the network is
     * unavailable, or the message of an exception thrown while dispatching.
     */
    public interface Listener {
        void onComplete(boolean success);

        void onError(String error);
    }
}
