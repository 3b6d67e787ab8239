/*
 * Checks how campaigns are fetched from /cl and cached. A preload by CampaignLoader or
 * VideoService writes a P-<pid> file under FileUtil's root and caches the page, video and image
 * resources, and a second preload sends no new request. A campaign file is used until its
 * expire_at, and a 500 or an empty campaign list reaches each listener as an error without writing
 * files. setUp points the hosts at a fresh AdServer and saves the shell entries, which tearDown
 * puts back because the tests add placements.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

/** Preloading campaigns, videos and resources; the campaign file's expiry; failed answers. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPreloadTest {
    private Context context;
    private AdServer server;
    /**
     * These are the entries as they were before the test; addPlacement installs a new map, so
     * setting this one back removes the test's placements.
     */
    private Map<Integer, AdConfig> entries;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdTestSupport.serve(context);
        entries = AdConfigHelper.getShellConfig(context).getEntries();
    }

    @After
    public void tearDown() throws Exception {
        AdConfigHelper.getShellConfig(context).setEntries(entries);
        server.stop();
    }

    @Test
    public void campaignLoaderPreloadCachesTheInteractiveCampaignAndItsPage() throws Exception {
        // This is the only placement the test adds, and the first /cl request must name it.
        AdTestSupport.addPlacement(context, "{\"id\":2601,\"type\":3,\"weight\":100}");

        CampaignLoader.getInstance().preload(context);

        assertEquals("2601", server.requests("/cl").get(0).body.getString("pid"));
        assertTrue(new File(FileUtil.getRootFile(context), "P-2601").exists());
        assertTrue(CacheVerifier.verify(context, server.getBaseUrl() + "/res/2601/index.html"));

        // The second preload finds the cached campaign and sends no further /cl request, so the
        // count stays at 1.
        CampaignLoader.getInstance().preload(context);
        assertEquals(1, server.requests("/cl").size());
    }

    @Test
    public void videoServicePreloadCachesTheVideoCampaignItsVideoAndImages() throws Exception {
        // No placement is added here, so the video placement 2499 must already be in the settings;
        // the first /cl request names it.
        VideoService.getInstance().preload(context);

        assertEquals("2499", server.requests("/cl").get(0).body.getString("pid"));
        assertTrue(new File(FileUtil.getRootFile(context), "P-2499").exists());
        assertTrue(CacheVerifier.verify(context, server.getBaseUrl() + "/video/2499.mp4"));
        // The video and the campaign file are checked as soon as preload returns, but the images
        // and the page are awaited, because they arrive in the background. The image URLs carry w
        // and h query values, and the cache is checked under the full URL.
        AdTestSupport.await("images and resources", () -> CacheVerifier.verify(context, server.getBaseUrl() + "/img/main-2499.png?w=1&h=1")
                && CacheVerifier.verify(context, server.getBaseUrl() + "/img/icon-2499.png?w=64&h=64")
                && CacheVerifier.verify(context, server.getBaseUrl() + "/res/2499/index.html"));

        VideoService.getInstance().preload(context);
        assertEquals(1, server.requests("/cl").size());
    }

    @Test
    public void aCachedCampaignServesLoadsUntilItsExpireAt() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        // The file holds campaign 77 and expires a minute ahead, so the load answers from it at
        // once: the result is already there without await, and no /cl request is sent.
        writeCampaignFile("2602", System.currentTimeMillis() + 60_000);
        CampaignLoader.getInstance().loadPlacement(context, placement("2602"), listener(results));
        assertEquals(Arrays.asList("77"), results);
        assertEquals(0, server.requests("/cl").size());

        // An expire_at one millisecond in the past makes the file stale, so the loader asks /cl
        // and the result arrives later, which is why the next step awaits it.
        writeCampaignFile("2602", System.currentTimeMillis() - 1);
        CampaignLoader.getInstance().loadPlacement(context, placement("2602"), listener(results));
        AdTestSupport.await("a fresh campaign", () -> results.size() == 2);
        assertEquals("2602", server.requests("/cl").get(0).body.getString("pid"));
        // The server's campaign ids are four digits starting with 1, so a match shows the second
        // result came from the server and not from the file's 77.
        assertTrue(results.get(1), results.get(1).matches("1\\d{3}"));
    }

    @Test
    public void aFailedOrEmptyAnswerReachesTheListenersAndCachesNothing() throws Exception {
        // This second server listens on a free loopback port (port 0) and answers every path with
        // 200 and an empty campaigns array.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"campaigns\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        AdTestSupport.addPlacement(context, "{\"id\":2603,\"type\":3,\"weight\":100}");
        // The main server now answers /cl with 500. The loop tries that host first and then the
        // empty server, and both must look the same to the listeners.
        server.setCampaignStatus(500);
        for (String host : new String[]{server.getBaseUrl(), "http://127.0.0.1:" + empty.getAddress().getPort()}) {
            Map<AdChannel, String> hosts = new EnumMap<>(AdChannel.class);
            hosts.put(AdChannel.sdk, host);
            // Only the sdk host is set, replacing the map that serve installed.
            AdConfigHelper.getShellConfig(context).setHosts(hosts);
            List<String> results = new CopyOnWriteArrayList<>();
            CampaignLoader.getInstance().loadPlacement(context, placement("2603"), listener(results));
            // Both loaders share one result list, so the await waits for two answers in either
            // order, and both must carry the same error text.
            PlacementLoader.getInstance().loadPlacement(context, placement("2497"), listener(results));
            AdTestSupport.await("both answers", () -> results.size() == 2);
            assertEquals(Arrays.asList("error empty campaign", "error empty campaign"), results);

            // Preloads run after the failed answer must leave no campaign file behind.
            CampaignLoader.getInstance().preload(context);
            VideoService.getInstance().preload(context);
            assertFalse(new File(FileUtil.getRootFile(context), "P-2603").exists());
            assertFalse(new File(FileUtil.getRootFile(context), "P-2499").exists());
        }
        // Only the first pass reaches the main server: two loads and two preloads send one /cl
        // request each, since a failed answer caches nothing and each preload asks again.
        assertEquals(4, server.requests("/cl").size());
        empty.stop(0);
    }

    private void writeCampaignFile(String pid, long expireAt) throws Exception {
        // expire_at is written in epoch milliseconds, the unit the test's System.currentTimeMillis
        // values use.
        String json = "{\"campaigns\":[{\"campaign_id\":\"77\",\"expire_at\":" + expireAt + "}]}";
        Files.write(new File(FileUtil.getRootFile(context), "P-" + pid).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static PlacementInfo placement(String pid) {
        PlacementInfo info = new PlacementInfo();
        info.setPlacementId(pid);
        return info;
    }

    /**
     * Campaign ids and errors are recorded as strings in call order, so each test can compare a
     * plain list.
     */
    private static CampaignCache.CacheListener listener(List<String> results) {
        return new CampaignCache.CacheListener() {
            @Override
            public void onError(String msg) {
                results.add("error " + msg);
            }

            @Override
            public void onCampaignLoaded(AdItem item) {
                results.add(item.getCampaignId());
            }
        };
    }
}
