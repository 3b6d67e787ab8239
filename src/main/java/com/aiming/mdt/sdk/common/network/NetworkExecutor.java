/*
 * Sends HTTP requests off the caller's thread. doNetRequest queues a task on TaskExecutor that
 * opens the connection and applies the method, the headers and an optional body. The task reads
 * only the status and writes the code and message back into the same NetworkInfo. Then the
 * callback, if any, is called on that worker thread.
 */
package com.aiming.mdt.sdk.common.network;

import android.content.Context;

import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.Logger;
import com.pelderix.ads.TaskExecutor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs NetworkInfo requests on the shared background pool and reports each result to its
 * callback. A null callback makes the request fire-and-forget.
 */
public class NetworkExecutor {
    /**
     * Created eagerly and holding no state, so concurrent requests share nothing except the
     * NetworkInfo objects they were given.
     */
    private static final NetworkExecutor INSTANCE = new NetworkExecutor();

    public static NetworkExecutor getInstance() {
        return INSTANCE;
    }

    public void doNetRequest(Context context, final NetworkInfo netInfo, final NetCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request(netInfo, callback);
            }
        });
    }

    private void request(NetworkInfo netInfo, NetCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(netInfo.url).openConnection();
            // 30 s to connect and 60 s to read; a timeout throws and ends in onFail.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod(netInfo.method);
            if (netInfo.headers != null) {
                for (Map.Entry<String, String> header : netInfo.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a body turns on output; GET infos carry null reqContent, so nothing is written
            // for them.
            if (netInfo.reqContent != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(netInfo.reqContent);
                IOUtil.close(out);
            }
            // getResponseCode sends the request, and only the status line is read; an HTTP error
            // is still an answer, e.g. 404 gives respMsg "404 Not Found" and goes to onResp, not
            // onFail.
            netInfo.responseCode = conn.getResponseCode();
            netInfo.respMsg = netInfo.responseCode + " " + conn.getResponseMessage();
        } catch (Exception e) {
            Logger.logError("net request error " + netInfo.url, e);
            // The exception text replaces respMsg, and responseCode keeps what it held, which is 0
            // for a fresh info.
            netInfo.respMsg = e.toString();
            if (callback != null) {
                callback.onFail(netInfo, e);
            }
            return;
        } finally {
            // Runs on both paths: onFail is called inside the catch before this close, and onResp
            // only after it.
            IOUtil.close(conn);
        }
        if (callback != null) {
            callback.onResp(netInfo);
        }
    }
}
