/*
 * Downloads a URL into a named file in a target directory, and makes concurrent requests for the
 * same URL share a single download whose result reaches every waiting callback. fetch registers
 * the callback in a map guarded by the instance lock and checks free space. performDownload then
 * sends a conditional request built from the saved ETag or Last-Modified headers, writes the body
 * to a "<name>cache" temp file and renames it to the target. Each branch of performDownload ends
 * in notifySuccess or notifyError, which take the URL's queue out of the map and call every queued
 * callback. The network work runs on the thread of the first caller for a URL.
 */
package com.pelderix.ads;

import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Single shared instance: the in-flight map only deduplicates downloads if every caller goes
 * through getInstance.
 */
public final class CacheDownloader {

    private final static String TAG = CacheDownloader.class.getSimpleName();

    private final static CacheDownloader INSTANCE = new CacheDownloader();

    /**
     * Holds one entry per URL while its download is in flight. The HashMap itself is only read or
     * changed inside synchronized(this), and the queue inside each entry is concurrent.
     */
    private volatile Map<URL, ConcurrentLinkedQueue<DownloadCallback>> callbacks = new HashMap<URL, ConcurrentLinkedQueue<DownloadCallback>>();

    private CacheDownloader() {

    }

    public static CacheDownloader getInstance() {
        return INSTANCE;
    }

    // public api

    public void download(String url, File targetDir, String cacheFileName, DownloadCallback downloadCallback) throws MalformedURLException {
        // A malformed string throws here, before any callback is registered.
        fetch(new URL(url), targetDir, cacheFileName, downloadCallback);
    }

    public void fetch(final URL url, final File targetDir, final String targetFilename, final DownloadCallback downloadCallback) {
        ConcurrentLinkedQueue<DownloadCallback> queue;
        // Checked and stored under one lock, so that concurrent fetches of a URL share one download.
        synchronized (this) {
            queue = callbacks.get(url);
            if (queue != null) {
                // The same callback object passed twice for one download is notified once.
                if (!queue.contains(downloadCallback)) {
                    queue.add(downloadCallback);
                }
                // Later callers return at once; their callback runs on the first caller's thread
                // when that download ends.
                Logger.log("already exist : " + url.toString() + " callback size : " + queue.size());
                return;
            }
            queue = new ConcurrentLinkedQueue<DownloadCallback>();
            queue.add(downloadCallback);
            //save callback queue
            callbacks.put(url, queue);
        }
        //request download
        if (!preallocateCache(targetDir, targetFilename)) {
            // Reaches every callback queued so far, including ones that joined while space was
            // being checked.
            notifyError(url, "no more free space to cache file");
        } else {
            // Runs synchronously, so fetch returns only after the download and its notifications
            // finish.
            performDownload(url, targetDir, targetFilename);
        }
    }

    private void notifySuccess(URL url, File file) {
        // Taken out of the map under the lock, so a caller that joins later starts a new download.
        ConcurrentLinkedQueue<DownloadCallback> callbackSet;
        synchronized (this) {
            callbackSet = callbacks.remove(url);
        }
        // A null set means this URL was already notified. For example, an exception thrown after
        // notifySuccess reaches notifyError, which then calls no one.
        if (callbackSet != null && !callbackSet.isEmpty()) {
            for (DownloadCallback callback : callbackSet) {
                if (callback != null) {
                    callback.onComplete(file);
                }
            }
        }
    }

    private void notifyError(URL url, String message) {
        ConcurrentLinkedQueue<DownloadCallback> callbackSet;
        synchronized (this) {
            callbackSet = callbacks.remove(url);
        }
        if (callbackSet != null && !callbackSet.isEmpty()) {
            for (DownloadCallback callback : callbackSet) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        }
    }

    /**
     * Decides by response code. A 200 response writes a new file, a 304 response reuses the cached
     * file, and any other code is reported as an error; an exception deletes the partial files.
     */
    private void performDownload(URL url, File targetDir, String targetFilename) {
        HttpURLConnection connection = null;
        File tempfile = null, targetFile = null;
        int responseCode = 0;
        try {
            //open url connection
            connection = openConnection(url, targetDir);
            //get response code
            responseCode = connection.getResponseCode();
            Logger.log("response code is : " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //if response code is 200 save headers
                saveHeaders(targetDir, targetFilename, connection.getHeaderFields());
                //target file exist delete old file
                targetFile = new File(targetDir, targetFilename);
                // The old target is removed before the new body is written, so a failed download
                // leaves no stale file under the target name.
                if (targetFile.exists()) {
                    targetFile.delete();
                    targetFile = new File(targetDir, targetFilename);
                }
            } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                //not modified: re-save headers and reuse the cached file
                saveHeaders(targetDir, targetFilename, connection.getHeaderFields());
                // The cached file counts as success only if CacheVerifier accepts it; otherwise
                // the 304 response is reported as an error.
                if (CacheVerifier.verifyExistCache(targetDir, url.toString())) {
                    targetFile = new File(targetDir, targetFilename);
                    notifySuccess(url, targetFile);
                } else {
                    notifyError(url, "download file error while update from server response code :" + responseCode);
                }
                // Skips the temp-file handling; the finally block still closes the connection.
                return;
            } else {
                //save nothing finish download and notify callbacks
                String message = String.format(Locale.getDefault(), "Http response error code:%d info:%s url:%s",
                        responseCode, connection.getHeaderFields().toString(), url.toString());
                Logger.logTagged(TAG, message);
                notifyError(url, message);
                return;
            }

            //init temp and target file
            tempfile = new File(targetDir, String.format("%scache", targetFilename));
            // HttpURLConnection reports -1 when the length is unknown or too large for an int, and
            // the size check is then skipped.
            int totalLength = connection.getContentLength();

            if (totalLength == -1) {
                // unknown content length, download again
                if (tempfile.exists()) {
                    tempfile.delete();
                }
                tempfile = new File(targetDir, String.format("%scache", targetFilename));
                writeAndVerify(url, tempfile, targetFile, connection.getInputStream(), totalLength);
            } else {
                // File.length() is 0 for a missing file. The temp file is renamed without reading
                // the body only when its length equals the advertised one.
                if (tempfile.length() == totalLength) {
                    // no need to rewrite
                    tempfile.renameTo(targetFile);
                    notifySuccess(url, targetFile);
                } else {
                    if (tempfile.exists()) {
                        tempfile.delete();
                    }
                    tempfile = new File(targetDir, String.format("%scache", targetFilename));
                    writeAndVerify(url, tempfile, targetFile, connection.getInputStream(), totalLength);
                }
            }
        } catch (Exception e) {
            Logger.logError("download file exception ", e);
            // Partial files are removed before callbacks hear of the failure, so none of them sees
            // a half-written file.
            deleteFiles(targetFile, tempfile);
            notifyError(url, e.getMessage());
        } finally {
            if (connection != null) {
                try {
                    //close inputStream
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        IOUtil.close(connection.getInputStream());
                    }
                } catch (IOException e) {
                    Logger.logError("download close inputStream error : ", e);
                }
            }
            //close network connection; the callbacks were released when they were notified
            IOUtil.close(connection);
        }
    }

    private void deleteFiles(File targetFile, File tempFile) {
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Sets a 30 s connect timeout and a 10 min read timeout (600000 ms). An ETag is preferred over
     * Last-Modified, and a matching server answers 304, which sends performDownload down its reuse
     * branch.
     */
    private HttpURLConnection openConnection(final URL url, File targetDir) throws Exception {
        HttpURLConnection connection;
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(600000);
        connection.setUseCaches(true);
        //if header file exist set last modified data or etag
        File headerFile = FileUtil.getCacheFile(targetDir, url.toString(), "-header");
        if (headerFile.exists()) {
            String value = null;
            // get etag if exist set etag
            if (!TextUtils.isEmpty(value = FileUtil.readStringFromFile(headerFile, "ETag"))) {
                connection.setRequestProperty("If-None-Match", value);
            } else if (!TextUtils.isEmpty(value = FileUtil.readStringFromFile(headerFile, "Last-Modified"))) {
                // if etag is not exist but last modified date is exist set last modified
                connection.setRequestProperty("If-Modified-Since", value);
            }
        }
        connection.connect();
        return connection;
    }

    /**
     * Keeps only the header names listed in Constants.HEADERS, taking the first value up to any
     * ';', trimmed; for example, "text/html; charset=utf-8" is stored as "text/html". It adds
     * request_time in epoch milliseconds. An empty or null map leaves any existing header file
     * untouched.
     */
    private void saveHeaders(File targetDir, String targetFile, Map<String, List<String>> headers) throws Exception {
        if (headers == null || headers.isEmpty()) return;
        String headerFile = targetFile.concat("-header");
        File file = new File(targetDir, headerFile);
        // A non-empty old header file is deleted, so no values from an earlier response remain.
        if (file.length() > 0) {
            file.delete();
            file = new File(targetDir, headerFile);
        }
        JSONObject json = new JSONObject();
        String value = null;
        for (String headerName : Constants.HEADERS) {
            if (headers.containsKey(headerName)) {
                value = headers.get(headerName).get(0).split(";")[0].trim();
                json.put(headerName, value);
            }
        }
        json.put("request_time", String.valueOf(System.currentTimeMillis()));
        IOUtil.writeToFile(json.toString().getBytes(Charset.forName("utf-8")), file);
        return;
    }

    /**
     * Writes the stream to the temp file and renames it. With a known length, a mismatch such as
     * 400000 bytes written against 512000 advertised is reported as a write error.
     */
    private void writeAndVerify(URL url, File tempFile, File targetFile, InputStream inputStream, int totalLength) {
        //write inputstream to cache file
        IOUtil.writeToFile(inputStream, tempFile);
        IOUtil.close(inputStream);
        //rename tempfile to real file name
        tempFile.renameTo(targetFile);
        if (totalLength == -1) {
            notifySuccess(url, targetFile);
        } else if (targetFile.length() != totalLength) {
            notifyError(url, "download file write error");
        } else {
            notifySuccess(url, targetFile);
        }
    }

    /**
     * Requires more than 512000 bytes (500 * 1024) of usable space, then creates a temp file of
     * that size to check that one can be written. The finally block deletes it in every case, so
     * no space stays reserved. It uses the same "<name>cache" name as performDownload's temp file.
     */
    private boolean preallocateCache(final File targetDir, final String targetFilename) {
        boolean success = false;
        File tempfile = null;
        try {
            long size = targetDir.getUsableSpace();
            if (size <= 500 * 1024) {
                return success;
            }
            tempfile = new File(targetDir, String.format("%scache", targetFilename));
            RandomAccessFile raf = new RandomAccessFile(tempfile, "rw");
            raf.setLength(500 * 1024);
            raf.close();
            success = true;
        } catch (Exception e) {
            Logger.logError("check file size error", e);
            if (tempfile != null && tempfile.exists()) {
                tempfile.delete();
            }
        } finally {
            if (tempfile != null) {
                if (tempfile.exists()) {
                    tempfile.delete();
                }
            }
        }
        return success;
    }

    /**
     * Called on the downloading thread, once for each registration of a download: either onError
     * or onComplete.
     */
    public interface DownloadCallback {

        void onError(String message);

        void onComplete(File cacheFile);
    }
}
