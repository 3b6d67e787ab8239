/*
 * Keeps one shared lookup of interactive-ad listeners keyed by placement ID, which callers
 * register, fetch and remove through the singleton.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位保存Interactive广告监听器
 */
public class InteractiveAdRegistry {

    /**
     * The map is static, so putting the same placement ID again replaces its listener, and
     * getListener returns null for unregistered IDs.
     */
    private static Map<String, InteractiveAdListener> listeners = new HashMap<>();
    private static final InteractiveAdRegistry instance = new InteractiveAdRegistry();

    public static InteractiveAdRegistry getInstance() {
        return instance;
    }

    public void putListener(String placementId, InteractiveAdListener listener) {
        listeners.put(placementId, listener);
    }

    public InteractiveAdListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void removeListener(String placementId) {
        listeners.remove(placementId);
    }
}
