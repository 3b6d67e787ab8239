/*
 * Sends HTTP POST and GET requests with caller-supplied headers and hands the outcome to a
 * ReportCallback as a JSON report. The report holds the request URL, headers and body, plus the
 * response headers and body. Both request methods snapshot the request headers before connecting
 * and read the response body into memory as UTF-8. Any Throwable is turned into an onError call
 * whose object carries the exception message under "request error". When saveReport is 1, doGet
 * also stores a 200 body in the "rv" SharedPreferences, flattened through jsonToMap and keyed by
 * selector and event tag.
 */
package com.pelderix.ads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHttp {
    /**
     * Keys that jsonToMap drops before a response is stored, so "is_cache" never reaches the saved
     * preferences.
     */
    private static final List<String> skipKeys = Collections.singletonList("is_cache");

    /**
     * The callback may be null; the request is still sent, but no body is read back. Only a 200,
     * or a 500 when selector_key is 2 and the URL contains "session", reaches onSuccess. Every
     * other status code ends with no callback at all.
     */
    public static void doPost(String url, String content, Map<String, String> requestHeaders, int selector_key, ReportCallback callback) {
        HttpURLConnection connection = null;
        try {
            URL serverUrl = new URL(url);
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            Set<Map.Entry<String, String>> entries = requestHeaders.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Taken before connect() because HttpURLConnection refuses to return request
            // properties once it is connected. This map becomes the "headers" field of the
            // report's "req" part.
            Map<String, List<String>> headers = connection.getRequestProperties();
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            // A null content throws here, and the catch block turns that into an onError report.
            outputStream.write(content.getBytes(Constants.UTF_8));
            outputStream.close();
            int code = connection.getResponseCode();
            Logger.log("code:" + code);
            Logger.log("url:" + serverUrl);
            Logger.log("content:" + content);
            switch (code) {
                case 200:
                    if (callback != null) {
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream response = new ByteArrayOutputStream(1024);
                        IOUtil.copy(inputStream, response);
                        String result = response.toString("UTF-8");
                        response.close();
                        inputStream.close();
                        callback.onSuccess(buildReport(url, content, connection, headers, result));
                    }
                    break;
                case 500:
                    if (selector_key == 2) {
                        // only session requests report the server's error body
                        if (!url.contains("session")) {
                            break;
                        }
                        if (callback != null) {
                            // The 500 body is read from the error stream and is still passed to
                            // onSuccess, not onError.
                            InputStream inputStream = connection.getErrorStream();
                            ByteArrayOutputStream response = new ByteArrayOutputStream(1024);
                            IOUtil.copy(inputStream, response);
                            String result = response.toString("UTF-8");
                            response.close();
                            inputStream.close();
                            callback.onSuccess(buildReport(url, content, connection, headers, result));
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            if (callback != null) {
                try {
                    // Malformed URLs, timeouts and I/O errors all land here. The object sent to
                    // onError holds only the exception message, with no request or response
                    // details.
                    JSONObject data = new JSONObject();
                    data.put("request error", e.getMessage());
                    callback.onError(data);
                } catch (JSONException e2) {
                    Logger.logError("json error", e2);
                }
            }
        } finally {
            IOUtil.close(connection);
        }
    }

    /**
     * Unlike doPost, a non-200 status goes to onError as a full report whose response content is
     * the HTTP status message. With saveReport set to 1, a 200 body is stored before the callback
     * runs, even when the callback is null.
     */
    public static void doGet(String url, Map<String, String> requestHeaders, ReportCallback callback, int selector_key, int saveReport, String event_tag) {
        HttpURLConnection connection = null;
        try {
            URL serverUrl = new URL(url);
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Connection", "close");
            connection.setUseCaches(false);
            Set<Map.Entry<String, String>> entries = requestHeaders.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // These headers are set after "Connection: close", so a "Connection" entry in
                // requestHeaders replaces it.
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            Map<String, List<String>> headers = connection.getRequestProperties();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, outputStream);
                String result = outputStream.toString("UTF-8");
                outputStream.close();
                inputStream.close();
                if (saveReport == 1) {
                    saveReport(selector_key, event_tag, result);
                }
                if (callback != null) {
                    callback.onSuccess(buildReport(url, "", connection, headers, result));
                }
            } else if (callback != null) {
                callback.onError(buildReport(url, "", connection, headers, connection.getResponseMessage()));
            }
        } catch (Throwable e) {
            // The stack trace is printed here, and the failure is then still reported through the
            // callback.
            e.printStackTrace();
            if (callback != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("request error", e.getMessage());
                    callback.onError(data);
                } catch (JSONException e2) {
                    Logger.logError("json error", e2);
                }
            }

        } finally {
            IOUtil.close(connection);
        }
    }

    /**
     * Does nothing when MainThread returns no Application. The key joins the number and the tag as
     * text, so selector_key 2 with event_tag "open" gives "2open".
     */
    private static void saveReport(int selector_key, String event_tag, String result) {
        Application application = MainThread.getApplication();
        if (application != null) {
            Logger.log("body:" + result);
            Map<String, String> params = jsonToMap(result);
            // A body that is not a JSON object gives null params and is stored as it came.
            String conversionData = params == null ? null : new JSONObject(params).toString();
            String key = selector_key + event_tag;
            Logger.log("key:" + key);
            Logger.log("conversionJsonString:" + conversionData);
            if (conversionData != null) {
                // Each double quote is stored with a backslash before it, so {"a":"x"} is saved as
                // {\"a\":\"x\"}.
                putPref(application, key, conversionData.replace("\"", "\\\""));
            } else {
                putPref(application, key, result);
            }
        }
    }

    /**
     * Writes into the private preferences file "rv". apply() updates the in-memory values at once,
     * writes to disk in the background and returns no success flag.
     */
    private static void putPref(Context context, String key, String value) {
        SharedPreferences report_preferences = context.getSharedPreferences("rv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = report_preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Flattens a JSON object into string pairs: skipKeys entries are dropped, getString turns
     * numbers and booleans into text, and empty or "null" values are left out. For example,
     * {"a":"x","n":5,"b":"","is_cache":true} gives {a=x, n=5}. Returns null when the text does not
     * parse as a JSON object, and an empty map for {}.
     */
    private static Map<String, String> jsonToMap(String content) {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (skipKeys.contains(key)) {
                    continue;
                }
                // A JSON null comes back from getString as the text "null", which the next check
                // drops.
                String value = jsonObject.getString(key);
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
        return null;
    }

    /**
     * Builds {"req":{url, headers, content}, "resp":{headers, content}}. Request headers go in as
     * a map, and response headers as the text of the header map's toString. If a put fails, the
     * partly filled object is still returned.
     */
    private static JSONObject buildReport(String url, String body, HttpURLConnection connection, Map<String, List<String>> reqHeaders, String result) {
        JSONObject jsonObject = new JSONObject();
        JSONObject req = new JSONObject();
        JSONObject resp = new JSONObject();
        try {
            req.put("url", url);
            req.put("headers", reqHeaders);
            req.put("content", body);
            resp.put("headers", connection.getHeaderFields().toString());
            resp.put("content", result);
            jsonObject.put("req", req);
            jsonObject.put("resp", resp);
            return jsonObject;
        } catch (JSONException e) {
            Logger.log("report errpr");
        }
        return jsonObject;
    }

    /**
     * Receives the reports from doPost and doGet. onSuccess also gets the session 500 body, while
     * onError gets either a full report or only the exception message.
     */
    public interface ReportCallback {
        void onSuccess(JSONObject report);

        void onError(JSONObject report);
    }
}
