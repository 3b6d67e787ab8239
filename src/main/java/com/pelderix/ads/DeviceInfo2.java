/*
 * Gathers a one-time snapshot of device, display, locale, identifier and network details into a
 * static string map, and builds three shared header maps for HTTP requests. The first getInstance
 * call runs the context constructor, which fills every map and logs the result; later calls reuse
 * that instance, and getInfo reads the snapshot. Static helpers for connection type and weighted
 * random selection need no instance.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo2 {

    private static DeviceInfo2 instance = null;
    /**
     * Shared across the process and filled only by the context constructor, so values reflect the
     * context passed to the first getInstance call.
     */
    private static Map<String, String> info = new HashMap<>();
    /**
     * Maps an Android ABI string to a shorter architecture name; both 32-bit ARM ABIs collapse to
     * "arm", and ABIs not listed give null.
     */
    private static final Map<String, String> abiMap = new HashMap<>();
    private static Map<String, String> binaryHeaders = new HashMap<>();
    private static Map<String, String> jsonHeaders = new HashMap<>();
    private static Map<String, String> formHeaders = new HashMap<>();

    static {
        abiMap.put("armeabi", "arm");
        abiMap.put("armeabi-v7a", "arm");
        abiMap.put("mips", "mips");
        abiMap.put("mips64", "mips64");
        abiMap.put("x86", "x86");
        abiMap.put("x86_64", "x86_64");
        abiMap.put("arm64-v8a", "arm64");
    }

    private DeviceInfo2(Context context) {
        // Display Metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        int screenLayout = configuration.screenLayout;

        // Raw system properties read by reflection; each may be null when the lookup fails.
        String build_display_id = getSystemProperty("ro.build.display.id");
        String os_arch = getSystemProperty("os.arch");
        String ro_product_cpu_abi = getSystemProperty("ro.product.cpu.abi");
        String ro_product_cpu_abi2 = getSystemProperty("ro.product.cpu.abi2");

        TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        info.put("device_manufacturer", Build.MANUFACTURER);
        // The screen size bucket gives a tablet flag ("1" for large or extra large) and a separate
        // 0 to 4 size code.
        info.put("device_type", getDeviceType(screenLayout));
        info.put("display_width", Integer.toString(metrics.widthPixels));
        info.put("display_height", Integer.toString(metrics.heightPixels));
        info.put("screen_density", getScreenDensity(metrics));
        info.put("screen_size", getScreenSize(screenLayout));
        info.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("os_build", Build.ID);
        info.put("hardware_name", Build.DISPLAY);

        if(manager != null) {
            info.put("carrier", manager.getNetworkOperatorName());
            info.put("operator", manager.getSimOperatorName());
        }

        info.put("lang", Locale.getDefault().getDisplayLanguage());
        info.put("lang_code", Locale.getDefault().getLanguage());
        info.put("imei", getImei(context));

        String aid = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        info.put("aid",aid);

        // Asks Google Play services for the advertising ID, which blocks, and only stores "gaid"
        // when an info object comes back.
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

        if (adInfo != null) {
            info.put("gaid",adInfo.getId());
        }

        info.put("ro.build.display.id", build_display_id);
        info.put("os.arch", os_arch);
        info.put("ro.product.cpu.abi", ro_product_cpu_abi);
        info.put("ro.product.cpu.abi2", ro_product_cpu_abi2);

        // Must follow the puts above, because getAbi reads the ABI properties back out of the info
        // map.
        info.put("vm_isa", getAbi());
        info.put("country_code", "");
        info.put("package_name", getPackageName(context));
        info.put("carrier_info", "");
        info.put("sdk_version", "4.7.2");

        info.put("ua", getUserAgent(context));
        info.put("con_type", getConnectionType(context));

        // The masked size bucket as a raw number, such as 2 for a normal screen; for known buckets
        // this matches the screen_size string.
        int stype = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        info.put("size", String.valueOf(stype));

        info.put("xdp", String.valueOf(metrics.xdpi));
        info.put("ydp", String.valueOf(metrics.ydpi));
        info.put("d_dpi", String.valueOf(metrics.densityDpi));

        // All three header sets share the same escaped User-Agent and differ only in Content-Type.
        binaryHeaders.put("User-Agent", getUserAgent(context));
        binaryHeaders.put("Content-Type", "application/octet-stream");
        binaryHeaders.put("Connection", "close");

        jsonHeaders.put("User-Agent", getUserAgent(context));
        jsonHeaders.put("Content-Type", "application/json");
        jsonHeaders.put("Connection", "close");

        formHeaders.put("User-Agent", getUserAgent(context));
        formHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        formHeaders.put("Connection", "close");

        // getApplicationInfo throws when the Facebook app is not installed, which lands in the
        // catch and stores an empty "fb"; a null or empty attribution ID is also stored as empty.
        try {
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            String attributionId = getFacebookAttributionId(context.getContentResolver());

            if (!TextUtils.isEmpty(attributionId)) {
                info.put("fb", attributionId);
            } else {
                info.put("fb", "");
            }
        } catch (Exception e) {
            info.put("fb", "");
        }
        Logger.log(String.format("first load params : %s", info.toString()));
    }

    private DeviceInfo2() {  }

    /**
     * Prefers the primary ABI and falls back to the secondary one; returns null when neither is in
     * abiMap, including when the property lookup failed.
     */
    private String getAbi() {
        if (!TextUtils.isEmpty(abiMap.get(getInfo("ro.product.cpu.abi")))) {
            return abiMap.get(getInfo("ro.product.cpu.abi"));
        } else {
            return abiMap.get(getInfo("ro.product.cpu.abi2"));
        }
    }

    /**
     * Lazily creates the single instance; the context only matters on the first call.
     */
    public static DeviceInfo2 getInstance(Context context) {

        if (instance == null) {
            instance = new DeviceInfo2(context);
        }

        return instance;
    }

    /**
     * The context is ignored; returns the shared map itself, so changes by a caller affect later
     * requests.
     */
    public Map<String, String> getBinaryHeaders(Context context) {
        return binaryHeaders;
    }

    /**
     * Uses the WebView default agent from API 17 on, falling back to the http.agent system
     * property if that call throws or on older releases.
     */
    private String getUserAgent(Context context) {
        String ua;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable t) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        // escape control and non-ASCII characters so the value is a valid header
        StringBuilder buffer = new StringBuilder();
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                buffer.append(c);
            } else {
                buffer.append(String.format("\\u%04x", (int) c));
            }
        }
        return buffer.toString();
    }

    /**
     * Returns "0" for no context, no connectivity service, no active network, or a network type
     * other than Wi-Fi ("2") or mobile ("6").
     */
    public static String getConnectionType(Context context) {
        String conType = "0";

        if (context == null) {
            return conType;
        }

        ConnectivityManager connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) != null ?
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        if (networkInfo == null) {
            return conType;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            conType = "2";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            conType = "6";
        }

        return conType;
    }

    /**
     * Returns null for keys the constructor never stored, such as "carrier" when there was no
     * telephony service.
     */
    public String getInfo(String key) {
        return info.get(key);
    }

    private String getPackageName(Context context) {
        return context.getPackageName();
    }

    private String getDeviceType(int size) {
        switch (size & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "1"; // large
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "1"; // extra large
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "0"; // normal
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "0"; // small
            default:
                return "0";
        }
    }

    /**
     * Buckets densityDpi: 120 gives "0", 160 gives "1", 200 still gives "1", 240 gives "2"; an
     * unset density of 0 is treated as medium.
     */
    private String getScreenDensity(DisplayMetrics metrics) {
        if (metrics.densityDpi != 0) {
            if (metrics.densityDpi < 140) {
                return "0";
            } else if (metrics.densityDpi <= 200) {
                return "1";
            } else {
                return "2";
            }
        }

        return "1";
    }

    private String getScreenSize(int size) {
        switch (size & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "3"; // Large
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "2"; // NORMAL
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "1"; // SMALL
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "4"; // extra large
            default:
                return "0"; // Unknown
        }
    }

    /**
     * Always yields an empty string, so "imei" is stored empty.
     */
    private String getImei(Context context) {

        return "";
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key) {

        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Throwable ignore) {

        }

        return null;
    }

    /**
     * Creates a random UUID once and saves it in private preferences, so later calls return the
     * same value; apply writes it to disk asynchronously.
     */
    public String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uuid", uuid);
            editor.apply();
            return uuid;
        }
    }

    /**
     * Picks a key with probability proportional to its weight. A single entry is returned whatever
     * its weight. The total must be positive, otherwise nextInt throws IllegalArgumentException.
     */
    public static <T> T pickWeightedKey(Map<T, Integer> weights) {
        if (weights == null || weights.isEmpty()) {
            return null;
        }

        if (weights.size() == 1) {
            return weights.keySet().iterator().next();
        }

        int totalWeight = 0;
        for (Map.Entry<T, Integer> entry : weights.entrySet()) {
            totalWeight += entry.getValue();
        }

        int randomValue = new SecureRandom().nextInt(totalWeight);
        int currentWeight = 0;

        // Walks the cumulative weights: with {A:1, B:3} the total is 4, a draw of 0 returns A, and
        // draws of 1 to 3 return B.
        for (Map.Entry<T, Integer> entry : weights.entrySet()) {
            currentWeight += entry.getValue();
            if (randomValue < currentWeight) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Builds an ordering where heavier entries tend to come first, by repeatedly drawing a key and
     * removing it. It empties the caller's map as it goes, and it loops once per original entry.
     */
    public static List<NetworkPlacement> weightedShuffle(Map<NetworkPlacement, Integer> items) {
        int size = items.size();
        List<NetworkPlacement> result = new ArrayList<>(size);

        while (size > 0) {
            NetworkPlacement keyToRemove = DeviceInfo2.pickWeightedKey(items);
            items.remove(keyToRemove);
            result.add(keyToRemove);
            size--;
        }
        return result;
    }

    /**
     * Reads the "aid" column of the first row from the Facebook attribution provider; returns null
     * if the query gives no cursor or no row, and swallows read errors.
     */
    private static String getFacebookAttributionId(ContentResolver contentResolver) {
        String[] projection = {"aid"};
        String attributionId = null;
        Cursor cursor = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                attributionId = cursor.getString(cursor.getColumnIndex("aid"));
            }
        } catch (Exception ignore) {
        } finally {
            // Closes the cursor on every path, ignoring errors from close itself.
            try {
                cursor.close();
            } catch (Exception ignore) { }
        }
        return attributionId;
    }

}
