package com.pelderix.ads;

import android.content.Context;

/**
 * Takes the load events of one ad slot (success, failure, timeout, late success and so on). There
 * is no endpoint for them, so each event is logged.
 */
public class ClickReporter {

    public static void uploadClickInfo(Context context, String slotName, String event, int code, String pid, int adType, long elapsed, int slotIndex, String loadId) {
        Logger.log(String.format("event : %s code : %d slot : %s index : %d placement : %s type : %d cost : %d load : %s",
                event, code, slotName, slotIndex, pid, adType, elapsed, loadId));
    }
}
