/*
 * Writes the result to the app's private shared preferences file "adt_package", one string per
 * placement id, so it outlives the object that loaded the ad. A later call for the same placement
 * overwrites the value.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the store package of each loaded Vungle ad under its placement id, so that PlayCallback
 * can send it with the impression and pass it to the overlay. The package is read from the store
 * link ("details?id=") in the page of the ad Vungle unpacked last.
 */
class AdPackageCache {
    private static final String PREFS_NAME = "adt_package";
    private static final Pattern STORE_LINK = Pattern.compile("details\\?id=([\\w.]+)");

    static void cacheAdPackageName(Activity activity, String placementId) {
        String packageName = "";
        // Vungle unpacks each downloaded ad into its own folder; the newest is the ad just loaded.
        File[] ads = new File(activity.getFilesDir(), "vungle_cache").listFiles();
        File newest = null;
        // listFiles gives null when the folder is missing or can't be listed, so the package stays
        // "".
        if (ads != null) {
            for (File ad : ads) {
                // Only a strictly newer lastModified replaces the pick, so on a tie the folder
                // listed first wins.
                if (newest == null || ad.lastModified() > newest.lastModified()) {
                    newest = ad;
                }
            }
        }
        if (newest != null) {
            String page = IOUtil.toString(new File(newest, "index.html"), "UTF-8");
            // A missing or unreadable page is matched as "", so no package is found.
            Matcher matcher = STORE_LINK.matcher(page == null ? "" : page);
            if (matcher.find()) {
                // Only the first link counts. For "details?id=com.example.game&hl=en" the group is
                // "com.example.game", because '&' is not in [\w.].
                packageName = matcher.group(1);
            }
        }
        // An empty name is still written and replaces a name stored by an earlier load of this
        // placement. apply saves in the background.
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(placementId, packageName).apply();
    }

    /** The package stored for the placement id, or "" when none is known. */
    static String getCachedPackageName(Activity activity, String placementId) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(placementId, "");
    }
}
