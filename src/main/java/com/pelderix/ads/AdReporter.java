/*
 * Adds the placement id, event code and package to a caller's JSON body, then posts it encrypted
 * to a path on the tk host through the shared NetworkExecutor. No result or failure ever reaches
 * the caller.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;

/**
 * Sends an ad event of a mediated network (for example an impression to "/at/impr") to the
 * tracking host, fire-and-forget, with the same encrypted JSON body as the other SDK requests.
 */
public class AdReporter {

    public static void reportAdEvent(Context context, JSONObject body, String path, String packageName, String code, String pid) {
        try {
            // These keys overwrite any the caller already set, and the caller's body object itself
            // is changed.
            body.put("pid", pid);
            body.put("code", code);
            body.put("pkg", packageName);
            send(context, body, path);
        } catch (Throwable e) {
            Logger.logError("reportAdEvent error", e);
        }
    }

    /** Posts the body to the path on the tracking host; nothing is sent without a host. */
    static void send(Context context, JSONObject body, String path) {
        String host = AdConfigHelper.getHost(context, AdChannel.tk);
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            return;
        }
        // The JSON text is sent as AesCipher-encrypted bytes, with the device's binary headers.
        byte[] content = AesCipher.encryptString(body.toString());
        NetworkInfo networkInfo = NetworkInfo.buildPostInfo(host + path, DeviceInfo2.getInstance(context).getBinaryHeaders(context), content);
        // The null callback means the response is never looked at.
        NetworkExecutor.getInstance().doNetRequest(context, networkInfo, null);
    }
}
