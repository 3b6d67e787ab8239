/*
 * Maps URLs to files in the "adt" folder of the app cache by digest, so the same URL always gives
 * the same path. Callers add a suffix such as "-header" for the saved headers, read single keys
 * from that file, and touch files to mark them as used.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;

import com.pelderix.ads.DigestUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * The SDK's cache directory and the names in it: a downloaded URL is stored under the digest of its
 * text, and its saved response headers beside it under the same name plus "-header".
 */
public class FileUtil {

    /** The SDK cache directory, created when missing. */
    public static File getRootFile(Context context) {
        // Each call rebuilds the path and recreates the folder if the cache has been cleared.
        File root = new File(context.getCacheDir(), "adt");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /** The cache file of the url in the SDK cache directory; a null suffix names the body. */
    public static File getCacheFile(Context context, String url, String suffix) {
        return getCacheFile(getRootFile(context), url, suffix);
    }

    /** The cache file of the url in dir; a null suffix names the body. */
    public static File getCacheFile(File dir, String url, String suffix) {
        // The digest of the full URL text names the file, so URLs that differ only in their query
        // get different files; suffix "-header" puts the header file beside the body.
        return new File(dir, DigestUtil.digestUtf8(url) + (suffix == null ? "" : suffix));
    }

    public static String getCachePath(Context context, String url) {
        return getCacheFile(context, url, null).getAbsolutePath();
    }

    /** The value under key in a saved header file (a JSON object), or "" when absent. */
    public static String readStringFromFile(File file, String key) throws Exception {
        // The whole file is read and parsed on every call; an unreadable file or invalid JSON
        // throws to the caller.
        return new JSONObject(IOUtil.toString(file, "UTF-8")).optString(key);
    }

    /** Marks the file as used now. */
    public static void updateFileTime(File file) {
        // The modified time serves as the last-use mark.
        file.setLastModified(System.currentTimeMillis());
    }
}
