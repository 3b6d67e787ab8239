/*
 * Samples accelerometer, magnetic-field and gyroscope readings in short repeating bursts through
 * one process-wide instance. Posting startTask registers a tracker for each matching sensor at the
 * fastest rate and schedules stopTask 500 ms later. stopTask unregisters every tracker, has each
 * publish its readings into sensorData, and schedules startTask again 1,800,000 ms (30 minutes)
 * later, so the cycle continues on its own. cancelTask ends the cycle. All three tasks run under
 * the same lock on one handler.
 */
package com.pelderix.ads;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorSampler {
    private static volatile SensorSampler instance;
    private static final Handler mainHandler;
    private static final BitSet sampledTypes;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        // The 6 is only a size hint; the set grows to hold whichever type constants are set.
        sampledTypes = new BitSet(6);
        // accelerometer, magnetic field and gyroscope
        sampledTypes.set(Sensor.TYPE_ACCELEROMETER);
        sampledTypes.set(Sensor.TYPE_MAGNETIC_FIELD);
        sampledTypes.set(Sensor.TYPE_GYROSCOPE);
    }

    public final Runnable cancelTask = new CancelTask();
    public final Runnable startTask = new StartTask();
    private final Runnable stopTask = new StopTask();
    private final SensorManager sensorManager;
    private final Object lock;
    /**
     * Filled only by SensorTracker.publishTo when a burst is unregistered.
     */
    private final Map<SensorTracker, Map<String, Object>> sensorData;
    /**
     * Maps a tracker to itself so that an equal tracker built in a later cycle reuses the first
     * stored instance; what counts as equal is decided by SensorTracker's equals and hashCode.
     */
    private final Map<SensorTracker, SensorTracker> listeners;
    /**
     * Set by StartTask and cleared only by CancelTask, so it stays true between bursts.
     */
    private boolean running;
    private boolean registered;
    public final Handler handler;

    private SensorSampler(SensorManager manager, Handler handler) {
        lock = new Object();
        sensorManager = manager;
        this.handler = handler;

        // BitSet.size() is the bit capacity (64 here), not the three set types, so both maps start
        // with room for 64 entries.
        sensorData = new HashMap<>(sampledTypes.size());
        listeners = new HashMap<>(sampledTypes.size());
    }

    /**
     * Only the first call's SensorManager and handler are kept; later calls return the existing
     * instance whatever context they pass.
     */
    public static SensorSampler getInstance(Context context) {
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return createInstance(sensorManager, mainHandler);
    }

    private static SensorSampler createInstance(SensorManager sensorManager, Handler handler) {
        // The unsynchronized first check relies on instance being volatile, so no other thread
        // sees a partly built object.
        if (instance == null) {
            synchronized (SensorSampler.class) {
                if (instance == null) {
                    instance = new SensorSampler(sensorManager, handler);
                }
            }
        }
        return instance;
    }

    private void registerAll() {
        try {
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : sensors) {
                try {
                    int type = sensor.getType();
                    // only the types contained in the set are sampled
                    if (type < 0 || !sampledTypes.get(type)) {
                        continue;
                    }
                    SensorTracker tracker;
                    try {
                        tracker = SensorTracker.fromSensor(sensor);
                        if (!listeners.containsKey(tracker)) {
                            listeners.put(tracker, tracker);
                        }
                    } catch (Throwable t) {
                        Logger.logError("registerAll error", t);
                        // Any failure ends the loop, so sensors after the failing one get no
                        // listener this cycle.
                        break;
                    }
                    try {
                        // Registers the stored tracker, not the freshly built one, so each sensor
                        // keeps one listener object across cycles.
                        sensorManager.registerListener(listeners.get(tracker), sensor, SensorManager.SENSOR_DELAY_FASTEST);
                    } catch (Throwable t) {
                        Logger.logError("registerAll error", t);
                        break;
                    }
                } catch (Throwable t) {
                    Logger.logError("registerAll error", t);
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.logError("registerAll error", t);
        }
        registered = true;
    }

    private void unregisterAll() {
        try {
            // Before any registration there is nothing to publish, so the method returns early.
            if (listeners.isEmpty()) {
                registered = false;
                return;
            }
            for (SensorTracker tracker : listeners.values()) {
                try {
                    sensorManager.unregisterListener(tracker);
                    // Each tracker publishes right after it stops receiving readings from the
                    // manager.
                    tracker.publishTo(sensorData);
                } catch (Throwable t) {
                    Logger.logError("unregisterAll error", t);
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.logError("unregisterAll error", t);
        }
        registered = false;
    }

    class StartTask implements Runnable {
        @Override
        public final void run() {
            synchronized (lock) {
                registerAll();
                // Fixes the burst length at 500 ms.
                handler.postDelayed(stopTask, 500L);
                running = true;
            }
        }
    }

    public class CancelTask implements Runnable {
        CancelTask() {}

        @Override
        public final void run() {
            synchronized (lock) {
                if (running) {
                    // Removing both pending tasks stops the current burst and the next cycle;
                    // unregisterAll still publishes what was gathered so far.
                    handler.removeCallbacks(startTask);
                    handler.removeCallbacks(stopTask);
                    unregisterAll();
                    running = false;
                }
            }
        }
    }

    public class StopTask implements Runnable {
        StopTask() {}

        @Override
        public final void run() {
            synchronized (lock) {
                unregisterAll();
                handler.postDelayed(startTask, 1800000L);
            }
        }
    }
}
