/*
 * Covers the resource cache end to end: CacheLoader for image bytes, CacheDownloader for files and
 * their saved headers, CacheVerifier for freshness, ResourcePreloader for pages with their
 * stylesheets and images, and ResWorker for its download slots. Every cached URL maps through
 * FileUtil.getCacheFile to a body file plus a "-header" sidecar, a JSON object holding the
 * response headers and "request_time" in epoch milliseconds. CacheVerifier needs both files before
 * it reads the max-age rules. The AdServer from AdTestSupport serves images sized by their w and h
 * query parameters and fixed pages under "/res/", and it records every request it receives.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.aiming.mdt.sdk.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import adserver.AdServer;

/** Image bytes, downloads with their headers, cache validity, and web resources served from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {
    private Context context;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSupport.serve(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void loadBitmapDownloadsOnceThenServesTheCachedBytesAndReportsAFailedDownload() throws Exception {
        // The w and h parameters ask the test server for a 4 by 2 PNG, which the decoded size
        // confirms.
        String url = server.getBaseUrl() + "/img/picture.png?w=4&h=2";
        AtomicReference<byte[]> loaded = new AtomicReference<>();
        CacheLoader.LoadCallback callback = new CacheLoader.LoadCallback() {
            @Override
            public void onBytesLoaded(byte[] bytes) {
                loaded.set(bytes);
            }

            @Override
            public void onLoadError(String message) {
                loaded.set(message.getBytes(StandardCharsets.UTF_8));
            }
        };
        CacheLoader.getInstance().loadBitmap(context, url, callback);
        AdTestSupport.await("the image", () -> loaded.get() != null);
        Bitmap bitmap = BitmapFactory.decodeByteArray(loaded.get(), 0, loaded.get().length);
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());

        byte[] first = loaded.getAndSet(null);
        // The second load is answered from the cache before the call returns: it is checked
        // without waiting, and the server still counts one request.
        CacheLoader.getInstance().loadBitmap(context, url, callback);
        assertArrayEquals(first, loaded.get());
        assertEquals(1, server.requests("/img/picture.png").size());

        loaded.set(null);
        // Nothing listens on port 1 of the loopback address, so the download fails and reaches
        // onLoadError.
        CacheLoader.getInstance().loadBitmap(context, "http://127.0.0.1:1/unreachable.png", callback);
        AdTestSupport.await("the failure", () -> loaded.get() != null);
        assertTrue(new String(loaded.get(), StandardCharsets.UTF_8).startsWith("download img response error : "));
    }

    @Test
    public void cacheDownloaderSavesTheHeadersAndRevalidatesWithTheETag() throws Exception {
        String url = server.getBaseUrl() + "/res/headers/page.html";
        List<File> files = new CopyOnWriteArrayList<>();
        CacheDownloader.DownloadCallback callback = new CacheDownloader.DownloadCallback() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onComplete(File cacheFile) {
                files.add(cacheFile);
            }
        };
        // download finishes before it returns, since the header file and body are read right away.
        // The body file is named by the MD5 of the URL.
        CacheDownloader.getInstance().download(url, FileUtil.getRootFile(context), DigestUtil.digestUtf8(url), callback);
        JSONObject header = new JSONObject(new String(Files.readAllBytes(FileUtil.getCacheFile(context, url, "-header").toPath()), StandardCharsets.UTF_8));
        assertEquals("text/html", header.getString("Content-Type"));
        assertEquals("max-age=3600", header.getString("Cache-Control"));
        assertEquals("Tue, 15 Dec 2026 10:00:00 GMT", header.getString("Last-Modified"));
        assertTrue(header.getString("ETag").startsWith("\""));
        // request_time is written when the response arrives, which is what CacheVerifier later
        // measures the age from.
        assertTrue(System.currentTimeMillis() - header.getLong("request_time") < 60_000);
        assertTrue(new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8).contains("style.css"));

        // only a conditional request answered 304 keeps this body
        Files.write(files.get(0).toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Both downloads hit the server, so the file is not served from the cache without asking.
        // A rewritten body that survives shows the second reply was a 304.
        CacheDownloader.getInstance().download(url, FileUtil.getRootFile(context), DigestUtil.digestUtf8(url), callback);
        assertEquals(2, server.requests("/res/headers/page.html").size());
        assertEquals("kept", new String(Files.readAllBytes(files.get(1).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void preloadCachesThePageItsCssAndImagesAndServesThemToAWebView() throws Exception {
        String base = server.getBaseUrl() + "/res/web/";
        List<String> results = new CopyOnWriteArrayList<>();
        // Preloads the page under the tag "web". The listener records a single result once the
        // page and every resource found from it are cached.
        ResourcePreloader.preload(context, "web", Arrays.asList(base + "index.html"), recordingTo(results));
        AdTestSupport.await("the preload", () -> !results.isEmpty());
        assertEquals(Arrays.asList("complete true"), results);

        WebView view = new WebView(context);
        // Each pair gives a path and the MIME type the cache must report for it. The fragment on
        // "index.html#top" still matches the cached page. bg.png is reachable only through
        // style.css, so the preloader must have followed the stylesheet.
        String[][] served = {{"index.html#top", "text/html"}, {"style.css", "text/css"},
                {"banner.png?w=320&h=50", "image/png"}, {"bg.png?w=8&h=8", "image/png"}};
        for (String[] file : served) {
            WebResourceResponse response = ResourcePreloader.interceptRequest(view, base + file[0]);
            assertEquals(file[0], file[1], response.getMimeType());
            // Every cached response carries a wildcard CORS header.
            assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        }
        WebResourceResponse css = ResourcePreloader.interceptRequest(view, base + "style.css");
        assertEquals("body { background: url(bg.png?w=8&h=8); }", new String(css.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A URL that was never cached gets null, which leaves the WebView to load it normally.
        assertNull(ResourcePreloader.interceptRequest(view, base + "other.png"));
    }

    /**
     * Turns each listener callback into a string in the shared list, so tests can compare outcomes
     * as text.
     */
    private static ResWorker.Listener recordingTo(List<String> results) {
        return new ResWorker.Listener() {
            @Override
            public void onComplete(boolean loaded) {
                results.add("complete " + loaded);
            }

            @Override
            public void onError(String error) {
                results.add("error " + error);
            }
        };
    }

    @Test
    public void extractCssUrlsFindsEachLinkOfALineAndStopsAtStylesheetsThatImportEachOther() throws Exception {
        String base = "http://cdn.example/site/";
        // Both links sit on one line, so only a pass that finds every match of a line returns
        // c.css. a.css and b.css import each other, and the set passed in stops that loop once
        // each URL has been seen.
        cache(base + "page.html", "<link rel=\"stylesheet\" href=\"a.css\"><link rel=\"stylesheet\" href=\"c.css\">");
        cache(base + "a.css", "@import url(b.css);");
        cache(base + "b.css", "@import url(a.css);");
        cache(base + "c.css", "p { color: red; }");
        Set<URL> urls = ResourcePreloader.extractCssUrls(context, new URL(base + "page.html"),
                FileUtil.getCacheFile(context, base + "page.html", null), new HashSet<URL>());
        assertEquals(new HashSet<>(Arrays.asList(new URL(base + "a.css"), new URL(base + "b.css"), new URL(base + "c.css"))), urls);
    }

    /**
     * Writes a body plus a header holding only the current request_time. With no Cache-Control,
     * the verifier cases below show such an entry stays valid for an hour.
     */
    private void cache(String url, String body) throws Exception {
        Files.write(FileUtil.getCacheFile(context, url, null).toPath(), body.getBytes(StandardCharsets.UTF_8));
        Files.write(FileUtil.getCacheFile(context, url, "-header").toPath(), new JSONObject()
                .put("request_time", String.valueOf(System.currentTimeMillis())).toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPlacementThatFoundEveryDownloadSlotTakenStartsOnceOneIsFreed() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        ResWorker worker = ResWorker.getInstance();
        worker.init(context);
        // a server that never answers holds all five slots until it is closed
        try (ServerSocket silent = new ServerSocket(0)) {
            Set<URL> stalled = new HashSet<>();
            for (int i = 0; i < 5; i++) {
                stalled.add(new URL("http://127.0.0.1:" + silent.getLocalPort() + "/stalled" + i + ".png"));
            }
            worker.addUrls("stalled", stalled);
            worker.dispatch("stalled");
            worker.addUrls("waiting", Collections.singleton(new URL(server.getBaseUrl() + "/img/waiting.png?w=2&h=2")));
            worker.registerListener("waiting", recordingTo(results));
            worker.dispatch("waiting");
            // While the slots are held, the waiting placement has not requested anything.
            assertTrue(server.requests("/img/waiting.png").isEmpty());
        }
        AdTestSupport.await("the waiting placement", () -> !results.isEmpty());
        // Once the stalled downloads end, the queued placement runs and completes with true.
        assertEquals("[complete true]", results.toString());
    }

    @Test
    public void verifyHonoursMaxAgeWithinOneHourToOneDayFromTheRequestTime() throws Exception {
        String url = "http://cdn.example/asset.png";
        File body = FileUtil.getCacheFile(context, url, null);
        File header = FileUtil.getCacheFile(context, url, "-header");
        // Neither file exists yet, so the entry is invalid.
        assertFalse(CacheVerifier.verify(context, url));
        Files.write(body.toPath(), new byte[]{1});
        assertFalse("a body without its header", CacheVerifier.verify(context, url));

        long hour = 3600_000L;
        // Each case is the Cache-Control value, the age in minutes and the expected validity.
        // max-age is honoured between one hour and one day: 7200 s is valid at 90 minutes and not
        // at 180. No header means one hour: valid at 30, not at 70. max-age=60 is raised to an
        // hour, so 50 minutes is valid. 172800 s is cut to a day, so 23 hours is valid and 25 is
        // not. The "public, " prefix does not stop max-age being read.
        Object[][] cases = {
                {"max-age=7200", 90, true}, {"max-age=7200", 180, false},
                {null, 30, true}, {null, 70, false},
                {"max-age=60", 50, true},
                {"public, max-age=172800", 23 * 60, true}, {"public, max-age=172800", 25 * 60, false}};
        for (Object[] c : cases) {
            // The cast binds to c[1] alone, so minutes times the long hour divided by 60 gives
            // milliseconds: 90 minutes is 90 * 3600000 / 60 = 5400000. request_time is stored as a
            // string.
            JSONObject json = new JSONObject().put("request_time", String.valueOf(System.currentTimeMillis() - (int) c[1] * hour / 60));
            if (c[0] != null) {
                json.put("Cache-Control", c[0]);
            }
            Files.write(header.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals(c[0] + " after " + c[1] + " min", c[2], CacheVerifier.verify(context, url));
        }
        body.delete();
        assertFalse("a header without its body", CacheVerifier.verify(context, url));
    }
}
