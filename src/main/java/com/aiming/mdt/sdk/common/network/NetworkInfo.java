/*
 * A mutable request-and-result record. url, method and headers are fixed by the two factories, the
 * body may be set later, and NetworkExecutor writes responseCode and respMsg into the same object.
 * Reusing an info overwrites its earlier result.
 */
package com.aiming.mdt.sdk.common.network;

import java.util.Map;

/**
 * One HTTP request for NetworkExecutor, and its result once it has run.
 */
public class NetworkInfo {
    final String url;
    final String method;
    final Map<String, String> headers;
    /**
     * Package-private and not final so that the executor reads it directly and setReqContent can
     * fill it after the info is built.
     */
    byte[] reqContent;
    /**
     * Written by NetworkExecutor's worker thread before the callback runs.
     */
    int responseCode;
    String respMsg;

    private NetworkInfo(String url, String method, Map<String, String> headers, byte[] reqContent) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.reqContent = reqContent;
    }

    /** A POST of reqContent (may be set later) with the given request headers (may be null). */
    public static NetworkInfo buildPostInfo(String url, Map<String, String> headers, byte[] reqContent) {
        return new NetworkInfo(url, "POST", headers, reqContent);
    }

    /** A GET with the given request headers (may be null); the only caller passes no params. */
    public static NetworkInfo buildGetInfo(String url, Map<String, String> headers, Map<String, String> params) {
        return new NetworkInfo(url, "GET", headers, null);
    }

    public void setReqContent(byte[] reqContent) {
        this.reqContent = reqContent;
    }

    /** The HTTP status, 0 before an answer. */
    public int getResponseCode() {
        return responseCode;
    }

    /** The status line's message after an answer, or the error after a failure. */
    public String getRespMsg() {
        return respMsg;
    }
}
