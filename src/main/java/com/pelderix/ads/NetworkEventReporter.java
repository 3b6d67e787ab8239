/*
 * Turns a mediated network's click or ready event into a JSON body holding the network id and the
 * arguments as an array, and passes it to AdReporter.send with the matching path. Both public
 * methods go through report, and callers reach them through the one shared instance.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Receives the clicks and ready events of the mediated networks and sends each one, with its
 * network id and arguments, to the tracking host: clicks to "/at/click", ready events to
 * "/at/ready".
 */
public class NetworkEventReporter {
    private static final NetworkEventReporter instance = new NetworkEventReporter();

    public static NetworkEventReporter getInstance() {
        return instance;
    }

    public void reportClick(Context context, String networkId, Object... args) {
        report(context, "/at/click", networkId, args);
    }

    public void reportReady(Context context, String networkId, Object... args) {
        report(context, "/at/ready", networkId, args);
    }

    private void report(Context context, String path, String networkId, Object[] args) {
        try {
            JSONObject body = new JSONObject();
            body.put("network", networkId);
            // Arrays.asList keeps the varargs in call order, and a call with no extra arguments
            // sends an empty array.
            body.put("args", new JSONArray(Arrays.asList(args)));
            AdReporter.send(context, body, path);
        } catch (Throwable e) {
            Logger.logError("report " + path + " error", e);
        }
    }
}
