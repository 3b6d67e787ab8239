/*
 * Records two readings per sensor between publishes: the first reading as a reference, and the
 * later reading farthest from it by Euclidean distance. Events only count when their sensor's
 * type, name and vendor match the tracker's. Candidate readings are checked at most once per 50 ms
 * of event time. publishTo writes the sensor's identity and samples into a shared map keyed by
 * tracker, then clears the samples so the next window starts fresh. Equality and hashing use only
 * the identity fields, so a tracker for the same sensor replaces the earlier map entry.
 */
package com.pelderix.ads;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SensorTracker implements SensorEventListener {

    private final long[] sampleTimes = new long[2];
    /**
     * samples[0] is the reference reading and samples[1] is the farthest reading seen so far; both
     * are null until collected.
     */
    private final float[][] samples = new float[2][];
    private final int sensorType;
    private final String sensorName;
    private final String sensorVendor;
    /**
     * Distance of samples[1] from samples[0], so later readings only need comparing against this
     * one number.
     */
    private double lastDistance;
    /**
     * Event timestamp of the last throttled comparison; after a reset it is zero, so the first
     * comparison passes once event timestamps exceed 50 ms.
     */
    private long lastTimestamp;
    private final int cachedHash;

    private SensorTracker(int type, String name, String vendor) {
        this.sensorType = type;
        // Null name or vendor become empty strings, so equals and hashCode never meet null.
        this.sensorName = (name == null) ? "" : name;
        this.sensorVendor = (vendor == null) ? "" : vendor;
        // Same identity fields as equals(): type, name and vendor
        this.cachedHash = ((type + 31) * 31 + this.sensorName.hashCode()) * 31 + this.sensorVendor.hashCode();
    }

    static SensorTracker fromSensor(Sensor sensor) {
        return new SensorTracker(sensor.getType(), sensor.getName(), sensor.getVendor());
    }

    /**
     * Only the shorter length is compared; for example, [0,0,0] against [3,4] gives sqrt(9 + 16) =
     * 5.
     */
    private static double euclideanDistance(final float[] firstArray, final float[] secondArray) {
        double sum = 0;
        for (int i = 0; i < Math.min(firstArray.length, secondArray.length); i++) {
            sum += StrictMath.pow(firstArray[i] - secondArray[i], 2);
        }
        return Math.sqrt(sum);
    }

    private static List<Float> toFloatList(final float[] array) {
        List<Float> list = new ArrayList<>(array.length);
        for (int i = 0, len = array.length; i < len; i++) {
            list.add(array[i]);
        }
        return list;
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        // Incomplete events are dropped before any field is read.
        if (event == null) {
            return;
        }
        if (event.values == null) {
            return;
        }
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getName() == null) {
            return;
        }
        if (event.sensor.getVendor() == null) {
            return;
        }
        final int sensorType = event.sensor.getType();
        final String sensorName = event.sensor.getName();
        final String sensorVendor = event.sensor.getVendor();
        final long timestamp = event.timestamp;
        final float[] values = event.values;

        // Events from any other sensor are ignored.
        if (!matchesSensor(sensorType, sensorName, sensorVendor)) {
            return;
        }
        final long time = System.currentTimeMillis();

        // First sample becomes the reference point
        if (samples[0] == null) {
            // The values are copied, so later changes to the event's array don't alter the stored
            // sample.
            samples[0] = Arrays.copyOf(values, values.length);
            sampleTimes[0] = time;
            return;
        }

        if (samples[1] == null) {
            samples[1] = Arrays.copyOf(values, values.length);
            sampleTimes[1] = time;
            lastDistance = euclideanDistance(samples[0], samples[1]);
            return;
        }
        // Event timestamps are in nanoseconds; readings arriving within 50 ms of the last
        // comparison are discarded without being compared.
        final long timeSinceLastComparedSample = timestamp - lastTimestamp;
        if (timeSinceLastComparedSample >= (50L * 1000L * 1000L)) { // milliseconds to nanoseconds (* 1000 * 1000)
            lastTimestamp = timestamp;

            // An identical reading only refreshes the time and skips the distance calculation.
            if (Arrays.equals(samples[1], values)) {
                sampleTimes[1] = time;
                return;
            }

            // Keep the sample farthest from the reference point
            final double currentDistance = euclideanDistance(samples[0], values);
            // The comparison is strict, so on a tie the earlier sample is kept.
            if (currentDistance > lastDistance) {
                samples[1] = Arrays.copyOf(values, values.length);
                sampleTimes[1] = time;
                lastDistance = currentDistance;
            }
        }
    }

    /**
     * Clearing after publishing makes the next event the new reference point.
     */
    final void publishTo(Map<SensorTracker, Map<String, Object>> currentSensorValues) {
        publish(currentSensorValues, true);
    }

    /**
     * Writes this sensor's values into the map; with clearSamples set, the collected
     * samples are cleared afterwards.
     */
    private void publish(Map<SensorTracker, Map<String, Object>> currentSensorValues, boolean clearSamples) {
        // Without samples, the entry is added only if absent, so an entry that already holds
        // samples is not overwritten by one carrying only identity fields.
        if (samples[0] != null) {
            currentSensorValues.put(this, toMap());
            if (clearSamples) {
                resetState();
            }
        } else if (!currentSensorValues.containsKey(this)) {
            currentSensorValues.put(this, toMap());
        }
    }

    private boolean matchesSensor(int sensorType, String sensorName, String sensorVendor) {
        return this.sensorType == sensorType
                && this.sensorName.equals(sensorName)
                && this.sensorVendor.equals(sensorVendor);
    }

    /**
     * Sample lists appear only when collected, so readers must handle missing keys.
     */
    private Map<String, Object> toMap() {
        Map<String, Object> m = new HashMap<>(7);
        m.put("sT", sensorType);
        m.put("sN", sensorName);
        m.put("sV", sensorVendor);
        if (samples[0] != null) {
            m.put("sVS", toFloatList(samples[0]));
        }
        if (samples[1] != null) {
            m.put("sVE", toFloatList(samples[1]));
        }
        return m;
    }

    private void resetState() {
        for (int i = 0; i < 2; i++) {
            samples[i] = null;
        }
        for (int i = 0; i < 2; i++) {
            sampleTimes[i] = 0;
        }
        lastDistance = 0;
        lastTimestamp = 0;
    }

    @Override
    public final int hashCode() {
        // Cached from immutable fields and consistent with equals, since both use type, name and
        // vendor.
        return cachedHash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SensorTracker)) {
            return false;
        }
        final SensorTracker other = (SensorTracker) obj;
        return matchesSensor(other.sensorType, other.sensorName, other.sensorVendor);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, final int accuracy) {
    }
}
