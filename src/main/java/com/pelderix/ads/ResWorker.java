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
    @SuppressLint("StaticFieldLeak")
    private final static ResWorker instance;
    private Context context;
    private AtomicInteger activeCount = new AtomicInteger(0);
    private volatile Map<String, ConcurrentLinkedQueue<URL>> pendingUrls = new HashMap<>();
    private volatile Map<String, List<URL>> allUrls = new HashMap<>();
    private volatile Map<String, AtomicInteger> requestCounts = new HashMap<>();
    private volatile Map<String, AtomicInteger> errorCounts = new HashMap<>();
    private volatile Map<String, Listener> listeners = new HashMap<>();

    private ResWorker() {
    }

    static {
        instance = new ResWorker();
    }

    public static ResWorker getInstance() {
        return instance;
    }

    void dispatch(String str) {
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
                    // Reports error "1004" and, when a listener is registered, clears the whole
                    // placement.
                    failTask(str, "1004");
                    return;
                } else if (pendingUrls.get(str) == null) {
                    return;
                } else {
                    // The queue is empty, but downloads may still be running. finishPlacement
                    // reports only once every URL has been counted as loaded or failed.
                    if (pendingUrls.get(str).size() == 0) {
                        finishPlacement(str);
                        return;
                    }
                    URL url = pendingUrls.get(str).poll();
                    if (url == null) {
                        return;
                    }
                    // Cached resources take no download slot, so one pass can count many of them.
                    if (!CacheVerifier.verify(context, url.toString())) {
                        new CacheDownloader2().download(context, str, url, this);
                        activeCount.incrementAndGet();
                    } else {
                        // an already cached resource counts as loaded
                        incrementCount(requestCounts, str);
                    }
                }
            } catch (Exception e) {
                Logger.logError("ResWorker startTask error : ", e);
                // With a listener registered, failTask clears the placement, so the next pass
                // finds no queue and returns.
                failTask(str, e.getMessage());
            }
        }
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (this.context == null) {
            // Only the first non-null context is kept. The application context keeps the static
            // instance from holding an activity.
            this.context = context.getApplicationContext();
        }
    }

    void registerListener(String str, Listener listener) {
        // The first listener for a placement wins; later ones are ignored.
        if (listeners.get(str) != null) {
            return;
        }
        listeners.put(str, listener);
    }

    void addUrls(String str, Set<URL> set) {
        ConcurrentLinkedQueue<URL> concurrentLinkedQueue = pendingUrls.get(str);
        if (concurrentLinkedQueue == null) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue<>();
        }
        concurrentLinkedQueue.addAll(set);
        pendingUrls.put(str, concurrentLinkedQueue);
        List<URL> list = allUrls.get(str);
        if (list == null) {
            list = new ArrayList<>();
        }
        // The total grows on every call, so a URL added in two separate calls counts twice toward
        // completion.
        list.addAll(set);
        allUrls.put(str, list);
    }

    void clearPlacement(String str) {
        if (pendingUrls.get(str) != null) {
            pendingUrls.remove(str);
        }
        if (allUrls.get(str) != null) {
            allUrls.remove(str);
        }
        if (errorCounts.get(str) != null) {
            errorCounts.remove(str);
        }
        if (requestCounts.get(str) != null) {
            requestCounts.remove(str);
        }
        if (listeners.get(str) != null) {
            listeners.remove(str);
        }
    }

    public boolean hasPending(String str) {
        if (pendingUrls.get(str) == null) {
            return false;
        }
        return pendingUrls.get(str).size() > 0;
    }

    // Synchronized: downloads that end together on several threads must not both report.
    private synchronized void finishPlacement(String str) {
        if (allUrls.get(str) == null) {
            return;
        }
        int errors;
        if (errorCounts.get(str) == null) {
            errors = 0;
        } else {
            errors = errorCounts.get(str).get();
        }
        int loaded;
        if (requestCounts.get(str) == null) {
            loaded = 0;
        } else {
            loaded = requestCounts.get(str).get();
        }
        // With no listener, nothing is reported and the counts are kept.
        if (errors + loaded == allUrls.get(str).size()) {
            Listener listener = listeners.get(str);
            if (!(listener == null)) {
                // the placement succeeds when at least half of its resources loaded
                boolean success = (loaded * 2) >= allUrls.get(str).size();
                listener.onComplete(success);
                requestCounts.remove(str);
                errorCounts.remove(str);
                allUrls.remove(str);
            }
        }
    }

    private void failTask(String str, String error) {
        if (listeners.get(str) == null) {
            return;
        }
        listeners.get(str).onError(error);
        clearPlacement(str);
    }

    // Synchronized, so that two first counts at once do not each store a counter of their own.
    private synchronized void incrementCount(Map<String, AtomicInteger> map, String str) {
        AtomicInteger atomicInteger = map.get(str);
        if (atomicInteger == null) {
            atomicInteger = new AtomicInteger(0);
        }
        atomicInteger.incrementAndGet();
        // Stores the counter in case it was created just above.
        map.put(str, atomicInteger);
    }

    @Override
    public void onSuccess(String str, URL url) {
        incrementCount(requestCounts, str);
        activeCount.decrementAndGet();
        dispatch(str);
        resumeOthers(str);
    }

    @Override
    public void onFailure(String str, URL url, String error) {
        Logger.logError(" onTaskError placementId is: " + str + " url is : " + url + " error is : " + error, null);
        incrementCount(errorCounts, str);
        activeCount.decrementAndGet();
        dispatch(str);
        resumeOthers(str);
    }

    // The freed slot may also serve a placement that found every slot taken when it dispatched.
    private void resumeOthers(String str) {
        for (String other : new ArrayList<>(pendingUrls.keySet())) {
            if (!other.equals(str)) {
                dispatch(other);
            }
        }
    }

    public interface Listener {
        void onComplete(boolean success);

        void onError(String error);
    }
}
