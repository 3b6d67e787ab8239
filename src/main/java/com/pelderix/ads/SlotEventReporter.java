/*
 * Packs one slot load event into a JSON body, with the elapsed time sent as "cost" and the load id
 * as "load", and sends it through AdReporter.send. Any error is logged, not thrown.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends the load events of one ad slot (success, failure, timeout, late success and so on) to the
 * tracking host's "/at/load".
 */
public class SlotEventReporter {

    public static void uploadEvent(Context context, String slotName, String event, int code, String pid, int adType, long elapsed, int slotIndex, String loadId) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            body.put("code", code);
            body.put("slot", slotName);
            body.put("index", slotIndex);
            body.put("pid", pid);
            body.put("type", adType);
            body.put("cost", elapsed);
            body.put("load", loadId);
            AdReporter.send(context, body, "/at/load");
        } catch (Throwable e) {
            Logger.logError("uploadEvent error", e);
        }
    }
}
