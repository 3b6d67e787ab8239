/*
 * Replays requests recorded by an AdEventTracker through ReportHttp against a loopback HttpServer
 * and checks what the server received and what the callbacks got. The server handler records each
 * request's method, path, User-Agent and body in order, and picks the reply status and body from
 * the path. The test's assertions read the callback results right after each doPost or doGet
 * returns, without waiting, so they expect each call to finish, callback included, before it
 * returns. The second test covers a failing status, an error status, a reply that is not JSON and
 * a server that is gone.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Replaying an AdEventTracker's recorded requests through ReportHttp to a local server. */
@RunWith(RobolectricTestRunner.class)
public class ReportHttpTest {
    /**
     * The canned reply is a JSON object with an "is_cache" member and an empty value, so the saved
     * copy can show both were dropped.
     */
    private static final String REPLY = "{\"id\":\"7\",\"is_cache\":\"1\",\"empty\":\"\"}";
    /**
     * Synchronized because the server handler adds entries on the server's own threads while the
     * test thread reads the list. Each entry has the form "METHOD path User-Agent body".
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> noHeaders = Collections.emptyMap();
    private Context context;
    private HttpServer server;
    private String base;

    /** Keeps what ReportHttp hands to its callback. */
    static class Result implements ReportHttp.ReportCallback {
        JSONObject success;
        JSONObject error;

        @Override
        public void onSuccess(JSONObject report) {
            success = report;
        }

        @Override
        public void onError(JSONObject report) {
            error = report;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // "/<status>/<name>" answers with that status; "/text/..." with a body that is not a JSON object.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("User-Agent")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any path under "/text" gets a plain body; every other path gets REPLY.
            byte[] reply = (path.startsWith("/text") ? "plain text" : REPLY).getBytes(StandardCharsets.UTF_8);
            // A path such as "/500/session" matches the three-digit pattern, and substring(1, 4)
            // gives "500" as the status. A path such as "/install" gets 200.
            exchange.sendResponseHeaders(path.matches("/\\d{3}/.*") ? Integer.parseInt(path.substring(1, 4)) : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Built from the port actually bound, because port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a recorded request. Method 1 is replayed as a POST and any other value as a GET. The
     * content type is always 2, and the replay passes it to ReportHttp as the selector.
     */
    private static ActivityRecord record(int method, String url, String content, int isRv, String rvName) {
        ActivityRecord record = new ActivityRecord();
        record.setMethod(method);
        record.setUrl(url);
        record.setContent(content);
        record.setContentType(2);
        record.setIsRv(isRv);
        record.setRvName(rvName);
        record.setActivityKind("event");
        return record;
    }

    @Test
    public void replaysRecordedRequestsAndStoresTheReply() throws Exception {
        AdEventTracker tracker = new AdEventTracker();
        tracker.setAppKey("key");
        tracker.setAction(new ArrayList<>(Arrays.asList(record(1, base + "/install", "{\"a\":\"b\"}", 0, ""),
                record(0, base + "/open", "", 1, "open"))));
        // The device headers supply the User-Agent that the server must see on both requests.
        Map<String, String> headers = DeviceInfo2.getInstance(context).getBinaryHeaders(context);
        // The replay: each recorded request (method 1 = POST) from the tracker's JSON form.
        JSONArray actions = new JSONObject(tracker.toString()).getJSONArray("action");
        Result[] results = {new Result(), new Result()};
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            int selector = action.getInt("content_type");
            if (action.getInt("method") == 1) {
                // doPost and doGet take their arguments in different orders: doPost puts the
                // selector before the callback, and doGet puts it after, followed by is_rv and
                // rv_name.
                ReportHttp.doPost(action.getString("url"), action.getString("content"), headers, selector, results[i]);
            } else {
                ReportHttp.doGet(action.getString("url"), headers, results[i], selector, action.getInt("is_rv"), action.getString("rv_name"));
            }
        }

        String ua = headers.get("User-Agent");
        // The GET carries no body, so its entry ends with the User-Agent and a trailing space. The
        // list order shows the POST finished before the GET was sent.
        assertEquals(Arrays.asList("POST /install " + ua + " {\"a\":\"b\"}", "GET /open " + ua + " "), received);
        for (Result result : results) {
            assertNull(result.error);
            // A success report nests the request under "req" and the raw reply body under "resp"
            // as "content".
            assertEquals(REPLY, result.success.getJSONObject("resp").getString("content"));
        }
        assertEquals("{\"a\":\"b\"}", results[0].success.getJSONObject("req").getString("content"));
        assertEquals(base + "/open", results[1].success.getJSONObject("req").getString("url"));
        // Saved under selector + tag, without "is_cache" and empty values, quotes escaped.
        assertEquals("{\\\"id\\\":\\\"7\\\"}", context.getSharedPreferences("rv", Context.MODE_PRIVATE).getString("2open", null));
    }

    @Test
    public void failureStatusesUnreachableServerAndNonObjectReplies() throws Exception {
        Result sessionError = new Result();
        // A 500 on a path ending in "session" still reaches onSuccess with the reply body.
        ReportHttp.doPost(base + "/500/session", "{}", noHeaders, 2, sessionError);
        assertEquals(REPLY, sessionError.success.getJSONObject("resp").getString("content"));
        Result otherError = new Result();
        ReportHttp.doPost(base + "/500/install", "{}", noHeaders, 2, otherError);
        // The same 500 on "/install" reaches neither callback.
        assertTrue(otherError.success == null && otherError.error == null);

        Result notFound = new Result();
        ReportHttp.doGet(base + "/404/open", noHeaders, notFound, 2, 1, "missing");
        // The 404 reply body is REPLY, but the error report holds the status text "Not Found"
        // instead.
        assertEquals("Not Found", notFound.error.getJSONObject("resp").getString("content"));
        // A failed GET saves nothing, even though it is flagged with isRv.
        assertNull(context.getSharedPreferences("rv", Context.MODE_PRIVATE).getString("2missing", null));

        Result text = new Result();
        ReportHttp.doGet(base + "/text/open", noHeaders, text, 3, 1, "text");
        assertEquals("plain text", text.success.getJSONObject("resp").getString("content"));
        // A body that is not a JSON object is saved as it is, under selector 3 plus the tag
        // "text".
        assertEquals("plain text", context.getSharedPreferences("rv", Context.MODE_PRIVATE).getString("3text", null));

        // With the server stopped the connection fails, and the error report has a "request error"
        // key.
        server.stop(0);
        Result refused = new Result();
        ReportHttp.doPost(base + "/install", "{}", noHeaders, 2, refused);
        assertTrue(refused.error.has("request error"));
    }
}
