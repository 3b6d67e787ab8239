/*
 * Static I/O helpers used across the SDK: closing streams and HTTP connections without errors, one
 * buffered stream copy, whole-file reads and writes that turn every failure into null or nothing,
 * and a connectivity check. copy is the single loop under readInputStream and both writeToFile
 * overloads, and toString builds on toBytes. Callers keep ownership of the streams they pass in.
 * Only streams these methods open themselves are closed here.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Stream, file and connection helpers. The close and file methods are quiet: they are called in
 * finally blocks and after downloads, where a failure only shows as a missing or short file.
 */
public class IOUtil {

    /** Closes the stream; null or a failing close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /** Disconnects the connection; null is ignored. */
    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Copies everything up to the end of the input into the output. Neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of at most 8192 bytes. A 20000-byte stream takes reads of 8192, 8192
        // and 3616 bytes before read returns -1.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Flushed so a buffered output passes its bytes on, since the output is left open.
        out.flush();
    }

    /** True when the device has no connected network. */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network and an active but not connected one both count as unavailable.
        return info == null || !info.isConnected();
    }

    /** Reads the stream up to its end. The stream is not closed. */
    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] toBytes(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // An empty file gives an empty array, not null. Null only comes from a file that can't
            // be opened or read.
            return readInputStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, so the file handle opened here is always released.
            close(in);
        }
    }

    /** The whole file decoded with the charset, or null when it is missing or cannot be read. */
    public static String toString(File file, String charset) {
        byte[] bytes = toBytes(file);
        try {
            // An unknown charset name throws UnsupportedEncodingException, which also ends in
            // null.
            return bytes == null ? null : new String(bytes, charset);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bytes to the file, replacing it. */
    public static void writeToFile(byte[] data, File file) {
        FileOutputStream out = null;
        try {
            // Opening without append truncates any existing file before the first byte is written.
            out = new FileOutputStream(file);
            // A null array throws here and is swallowed like any other failure.
            out.write(data);
        } catch (Exception ignore) {
        } finally {
            close(out);
        }
    }

    /** Writes the stream up to its end to the file, replacing it. The stream is not closed. */
    public static void writeToFile(InputStream in, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
        } catch (Exception ignore) {
        } finally {
            close(out);
        }
    }
}
