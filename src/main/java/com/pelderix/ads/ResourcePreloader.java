/*
 * Caches a page's subresources ahead of time and serves them back to a WebView from that cache.
 * preload takes page urls and gathers each page plus the stylesheets it references, downloading
 * uncached ones. It then reads the cached copies to collect the linked, sourced and url()
 * resources, and hands the combined set to ResWorker under a key. Url discovery runs through
 * readResourceUrls, which decodes a file as UTF-8, and parseResourceUrls, which applies the regex
 * patterns through collectMatches and drops nopreload targets. interceptRequest later answers
 * WebView requests for cached urls, taking the MIME type from the stored header or from the
 * extension.
 */
package com.pelderix.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcePreloader {

    /**
     * Group 1 holds the url: the href of a link tag, a src attribute after whitespace, or the
     * argument of a CSS url() with optional quotes, e.g. url('font.woff') gives font.woff.
     */
    private final static Pattern[] resourcePatterns = new Pattern[]{
            Pattern.compile("<link[^>]+href=['\"]([^'\"]+)['\"]"),
            Pattern.compile("\\s+src=['\"]([^'\"]+)['\"]"),
            Pattern.compile("url\\(['\"]?([^'\")]+)['\"]?\\)"),
    };
    /**
     * Only double-quoted values match, and they are resolved against the same base as other urls.
     */
    private final static Pattern noPreloadPattern = Pattern.compile("nopreload=\"([^\"]+)\"");

    /**
     * Returns the stylesheets found in the file, resolved against joinUrl, plus whatever they
     * reference in turn. Returns an empty set when context or file is null. A stylesheet that is
     * not cached is added by the download callback, not here. A stylesheet already in scanned is
     * not scanned again, so stylesheets that import each other end the recursion.
     */
    static Set<URL> extractCssUrls(final Context context, final URL joinUrl, final File file, final Set<URL> scanned) {
        // Filled both directly and from download callbacks, which reach it through the closure.
        final Set<URL> result = new HashSet<>();
        if (context == null || file == null) {
            return result;
        }
        try {
            final InputStream fileStream = new FileInputStream(file);
            for (final URL url : readResourceUrls(joinUrl, fileStream)) {
                // getFile includes the query, so style.css qualifies but style.css?v=2 does not.
                if (url.getFile().endsWith("css")) {
                    if (!CacheVerifier.verify(context, url.toString())) {
                        // The digest of the url names the cache file that the download writes
                        // under the root directory.
                        final String key = DigestUtil.digestUtf8(url.toString());
                        Logger.log("download css file url:" + url.toString());
                        CacheDownloader.getInstance().fetch(url, FileUtil.getRootFile(context), key, new CacheDownloader.DownloadCallback() {
                            @Override
                            public void onError(String error) {
                            }

                            @Override
                            public void onComplete(File file) {
                                result.add(url);
                                if (scanned.add(url)) {
                                    // The nested scan resolves against the stylesheet's own url,
                                    // so relative references inside it point next to the
                                    // stylesheet.
                                    result.addAll(extractCssUrls(context, url, file, scanned));
                                }
                            }
                        });
                    } else {
                        // already cached: scan the cached stylesheet for nested resources
                        result.add(url);
                        if (scanned.add(url)) {
                            result.addAll(extractCssUrls(context, url, FileUtil.getCacheFile(context, url.toString(), null), scanned));
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any failure, such as an unreadable file, is logged, and the urls gathered so far are
            // returned.
            Logger.logError("preLoadCss error", e);
        }
        return result;
    }

    private static Set<URL> readResourceUrls(final URL joinUrl, final InputStream stream) throws Exception {
        // The stream is closed here, also when reading it fails.
        try {
            // The whole stream is decoded as UTF-8 before any pattern runs.
            return parseResourceUrls(joinUrl, new String(IOUtil.readInputStream(stream), "utf-8"));
        } finally {
            IOUtil.close(stream);
        }
    }

    /**
     * Returns an empty set when the content is empty.
     */
    private static Set<URL> parseResourceUrls(final URL joinUrl, final String content) {
        if (TextUtils.isEmpty(content)) {
            return new HashSet<URL>();
        }
        // Collected first, with no exclusion, so that every resource pattern below can skip these
        // urls.
        final HashSet<URL> noPreloadUrls = new HashSet<URL>();
        // urls marked as nopreload are excluded from the result
        collectMatches(joinUrl, content, noPreloadPattern, noPreloadUrls, null);
        // LinkedHashSet keeps discovery order and drops a url matched by more than one pattern.
        final Set<URL> result = new LinkedHashSet<URL>();
        for (final Pattern pattern : resourcePatterns) {
            collectMatches(joinUrl, content, pattern, result, noPreloadUrls);
        }
        return result;
    }

    private static void collectMatches(URL joinUrl, String content, Pattern pattern, Set<URL> result, Set<URL> exclusion) {
        final Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String value = matcher.group(1);
            if (value == null) {
                continue;
            }
            value = value.trim();
            try {
                if (value.startsWith("data:")) {
                    continue;
                }
                final int hashIndex = value.indexOf('#');
                if (hashIndex != -1) {
                    value = value.substring(0, hashIndex);
                }

                // A value the URL constructor rejects is logged, and the scan continues with the
                // next match.
                final URL url = new URL(joinUrl, value);
                if (exclusion != null && exclusion.contains(url)) {
                    continue;
                }
                result.add(url);
            } catch (MalformedURLException e) {
                Logger.logError("create url error", e);
            }
        }
    }

    /**
     * The key groups the collected urls in ResWorker, and listener may be null. Exceptions from
     * opening a cached file or building a url propagate to the caller.
     */
    public static void preload(Context context, String key, List<String> urls, ResWorker.Listener listener) throws Exception {
        final Set<URL> result = new HashSet<URL>();
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The set holds the page url itself plus its stylesheets, so the page's own cached
            // copy is parsed too.
            final Iterator<URL> resourceUrls = collectResourceUrls(context, url).iterator();
            while (resourceUrls.hasNext()) {
                final URL resUrl = resourceUrls.next();
                Logger.log("get res url for file:" + resUrl.toString());
                // Only resources with a cached copy are parsed, and their references resolve
                // against the resource's own url.
                if (CacheVerifier.verify(context, resUrl.toString())) {
                    final FileInputStream stream = new FileInputStream(FileUtil.getCacheFile(context, resUrl.toString(), null));
                    result.addAll(readResourceUrls(resUrl, stream));
                }
            }
        }
        // dispatch is called only after the urls and any listener are attached to key.
        ResWorker.getInstance().clearPlacement(key);
        ResWorker.getInstance().init(context);
        ResWorker.getInstance().addUrls(key, result);
        if (listener != null) {
            ResWorker.getInstance().registerListener(key, listener);
        }
        ResWorker.getInstance().dispatch(key);
    }

    /**
     * Returns the url itself and, when a cached copy exists, the stylesheets found in it.
     * Otherwise a download is started, and PreloadCallback adds the stylesheets to this returned
     * set when it completes.
     */
    private static Set<URL> collectResourceUrls(Context context, String url) throws Exception {
        final Set<URL> result = new HashSet<URL>();
        result.add(new URL(url));
        final String key = DigestUtil.digestUtf8(url);
        if (!CacheVerifier.verify(context, url)) {
            CacheDownloader.getInstance().download(url, FileUtil.getRootFile(context), key, new PreloadCallback(result, context, url));
        } else {
            result.addAll(extractCssUrls(context, new URL(url), new File(FileUtil.getRootFile(context), key), new HashSet<URL>()));
        }
        return result;
    }

    /**
     * Returns null, so the WebView loads the url normally, when there is no cached copy, no MIME
     * type is found, or anything throws.
     */
    public static WebResourceResponse interceptRequest(WebView view, String url) {
        Logger.log("response url:" + url);
        try {
            // The fragment is cut so the url takes the same form as the fragment-free urls
            // collected by collectMatches.
            final int hashIndex = url.indexOf('#');
            if (hashIndex != -1) {
                url = url.substring(0, hashIndex);
            }

            if (CacheVerifier.verify(view.getContext(), url)) {
                // Content-Type from the stored header file takes precedence, and the extension
                // lookup is the fallback, e.g. png maps to image/png.
                String mimeType = FileUtil.readStringFromFile(FileUtil.getCacheFile(view.getContext(), url, "-header"), "Content-Type");
                if (TextUtils.isEmpty(mimeType)) {
                    final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                if (!TextUtils.isEmpty(mimeType)) {
                    final FileInputStream stream = new FileInputStream(FileUtil.getCacheFile(view.getContext(), url, null));
                    Logger.log(" webView use cache " + url + " mimeType is : " + mimeType);
                    // A null encoding leaves the charset unspecified, and the WebView reads the
                    // file through the stream.
                    final WebResourceResponse cachedResponse = new WebResourceResponse(mimeType, null, stream);
                    // setResponseHeaders exists from API 21 onward, and the wildcard origin lets
                    // cross-origin pages use the cached response.
                    if (Build.VERSION.SDK_INT >= 21) {
                        final Map<String, String> crossOriginHeaders = new HashMap<String, String>();
                        crossOriginHeaders.put("Access-Control-Allow-Origin", "*");
                        cachedResponse.setResponseHeaders(crossOriginHeaders);
                    }
                    return cachedResponse;
                }
            }
        } catch (Exception e) {
            Logger.logError("webView cache error", e);
        }
        return null;
    }
}
