package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Device info (user agent, connection type, headers, uuid) and the weighted pick and shuffle. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    @Test
    public void givesUserAgentConnectionTypeHeadersAndUuid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(DeviceInfo2.class, "instance");
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Zoë)\t");
        DeviceInfo2 info = DeviceInfo2.getInstance(context);
        // Control and non-ASCII characters are escaped, so the value is a valid header.
        String ua = info.getInfo("ua");
        assertEquals("Mozilla/5.0 (Linux; Zo\\u00eb)\\u0009", ua);
        assertEquals(ua, info.getBinaryHeaders(context).get("User-Agent"));
        assertEquals("application/octet-stream", info.getBinaryHeaders(context).get("Content-Type"));
        String uuid = info.getUuid(context);
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, info.getUuid(context));
        assertEquals(uuid, context.getSharedPreferences("UUID", Context.MODE_PRIVATE).getString("uuid", null));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        String[] codes = {"2", "6", "0"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(codes[i], DeviceInfo2.getConnectionType(context));
        }
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("0", DeviceInfo2.getConnectionType(context));

        // DeviceInfo: the screen's long/not-long bucket.
        assertEquals("normal", new DeviceInfo(context).screenSize);
        RuntimeEnvironment.setQualifiers("+long");
        assertEquals("long", new DeviceInfo(RuntimeEnvironment.getApplication()).screenSize);
        AdTestSupport.reset(DeviceInfo2.class, "instance");
    }

    @Test
    public void weightedPickAndShuffleFollowTheWeights() throws Exception {
        assertNull(DeviceInfo2.pickWeightedKey(new HashMap<String, Integer>()));
        assertEquals("only", DeviceInfo2.pickWeightedKey(Collections.singletonMap("only", 0)));
        Map<String, Integer> weights = new HashMap<>();
        weights.put("never", 0);
        weights.put("light", 1);
        weights.put("heavy", 3);
        int heavy = 0;
        for (int i = 0; i < 4000; i++) {
            String key = DeviceInfo2.pickWeightedKey(weights);
            assertNotEquals("never", key);
            heavy += "heavy".equals(key) ? 1 : 0;
        }
        assertTrue("heavy picked " + heavy + " of 4000", heavy > 2800 && heavy < 3200);

        NetworkPlacement zero = new NetworkPlacement("1", new JSONObject("{\"weight\":0}"));
        NetworkPlacement some = new NetworkPlacement("2", new JSONObject("{\"weight\":2}"));
        Map<NetworkPlacement, Integer> items = new HashMap<>();
        items.put(zero, 0);
        items.put(some, 2);
        items.put(null, 5);
        List<NetworkPlacement> order = DeviceInfo2.weightedShuffle(items);
        assertEquals(3, order.size());
        assertTrue(order.containsAll(Arrays.asList(some, null)));
        assertEquals(zero, order.get(2));
    }
}
