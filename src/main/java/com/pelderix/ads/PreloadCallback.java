/*
 * Receives the result of downloading the page named by urlText: when it completes, it scans the
 * downloaded file for stylesheets, resolved against urlText, and adds them to the caller's shared
 * set; errors are ignored.
 */
package com.pelderix.ads;

import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 预载下载回调
 */
final class PreloadCallback implements CacheDownloader.DownloadCallback {
    final Set<URL> urls;
    final Context context;
    final String urlText;

    PreloadCallback(Set<URL> urls, Context context, String urlText) {
        this.urls = urls;
        this.context = context;
        this.urlText = urlText;
    }

    @Override
    public void onComplete(final File res) {
        try {
            // A malformed urlText is only logged, and urls stays unchanged.
            urls.addAll(ResourcePreloader.extractCssUrls(context, new URL(urlText), res, new HashSet<URL>()));
        } catch (MalformedURLException e) {
            Logger.log(urlText + " error");
        }
    }

    @Override
    public void onError(String error) {
    }
}
