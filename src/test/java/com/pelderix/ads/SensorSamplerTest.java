/*
 * Drives SensorSampler through one sampling window and the next one on Robolectric's main looper,
 * using shadow sensors and hand-made events. The sampler's handler runs startTask, which registers
 * a listener for each of the three sensor types it uses. After 500 ms it unregisters them and
 * stores a summary of each sensor in its "sensorData" map, and it opens the next window half an
 * hour later. cancelTask removes the listeners and stops any later window from opening.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** SensorSampler samples accelerometer, magnetic field and gyroscope in windows until cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SensorSamplerTest {

    /**
     * Creates a shadow sensor with a name and a vendor, the vendor set by reflection, and adds it
     * to the manager so the sampler can find it by type.
     */
    private static Sensor sensor(ShadowSensorManager manager, int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName("sensor" + type);
        ReflectionHelpers.setField(sensor, "mVendor", "vendor");
        manager.addSensor(sensor);
        return sensor;
    }

    /**
     * Event timestamps are in nanoseconds, so the millisecond time is converted.
     */
    private static void send(ShadowSensorManager manager, Sensor sensor, long millis, float... values) {
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(TimeUnit.MILLISECONDS.toNanos(millis)).build());
    }

    @Test
    public void samplesThreeSensorsInWindowsUntilCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager manager = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = sensor(manager, Sensor.TYPE_ACCELEROMETER);
        sensor(manager, Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyroscope = sensor(manager, Sensor.TYPE_GYROSCOPE);
        // The light sensor exists but is not one the sampler uses, so it gets no listener and its
        // event is ignored.
        Sensor light = sensor(manager, Sensor.TYPE_LIGHT);
        // Clears the singleton so getInstance builds a fresh sampler bound to this test's context.
        AdTestSupport.reset(SensorSampler.class, "instance");
        SensorSampler sampler = SensorSampler.getInstance(context);

        // Running startTask on the handler and idling the main looper registers the three
        // listeners.
        sampler.handler.post(sampler.startTask);
        ShadowLooper.idleMainLooper();
        assertEquals(3, manager.getListeners().size());
        // The x values are 0, 1, 5 and 2. The first sample is [0, 0, 0]. The farthest from it is
        // 5, not the last value, 2.
        send(manager, accelerometer, 100, 0, 0, 0);
        send(manager, accelerometer, 200, 1, 0, 0);
        send(manager, accelerometer, 300, 5, 0, 0);
        send(manager, accelerometer, 400, 2, 0, 0);
        send(manager, gyroscope, 100, 0.5f, 0, 0);
        send(manager, light, 100, 9);

        // After 500 ms the window closes and each tracker publishes its first and farthest sample.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(manager.getListeners().isEmpty());
        Map<Integer, Map<String, Object>> data = new HashMap<>();
        // The map's keys are not used. Each entry's "sT" holds the sensor type, so the summaries
        // are keyed by that type here.
        for (Map<String, Object> values : ReflectionHelpers.<Map<?, Map<String, Object>>>getField(sampler, "sensorData").values()) {
            data.put((Integer) values.get("sT"), values);
        }
        assertEquals(3, data.size());
        assertEquals(Arrays.asList(0f, 0f, 0f), data.get(Sensor.TYPE_ACCELEROMETER).get("sVS"));
        assertEquals(Arrays.asList(5f, 0f, 0f), data.get(Sensor.TYPE_ACCELEROMETER).get("sVE"));
        assertEquals(Arrays.asList(0.5f, 0f, 0f), data.get(Sensor.TYPE_GYROSCOPE).get("sVS"));
        // The magnetic field sensor got no events, so its entry has no start sample.
        assertFalse(data.get(Sensor.TYPE_MAGNETIC_FIELD).containsKey("sVS"));

        // The next window opens half an hour later; cancelling stops it and every later one.
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertEquals(3, manager.getListeners().size());
        // Cancelling removes the listeners at once. The two hours of looper time that follow show
        // that no window reopens.
        sampler.cancelTask.run();
        assertTrue(manager.getListeners().isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertTrue(manager.getListeners().isEmpty());
    }
}
