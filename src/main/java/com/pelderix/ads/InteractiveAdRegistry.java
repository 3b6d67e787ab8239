package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位保存Interactive广告监听器
 */
public class InteractiveAdRegistry {

    /**
     * Static, so every caller shares one map of listeners keyed by placement id.
     */
    private static Map<String, InteractiveAdListener> listeners = new HashMap<>();
    private static final InteractiveAdRegistry instance = new InteractiveAdRegistry();

    public static InteractiveAdRegistry getInstance() {
        return instance;
    }

    /**
     * A second listener for the same placement id replaces the earlier one.
     */
    public void putListener(String placmentId, InteractiveAdListener listener) {
        listeners.put(placmentId, listener);
    }

    public InteractiveAdListener getListener(String placmentId) {
        return listeners.get(placmentId);
    }

    public void removeListener(String placmentId) {
        listeners.remove(placmentId);
    }
}
