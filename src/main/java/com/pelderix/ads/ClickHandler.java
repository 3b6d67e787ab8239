/*
 * Both helpers are static and stateless. isAllowed only checks that a config exists, and doClick
 * starts a VIEW intent for the ad URL. The other arguments of doClick are only logged or not read.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Click handling for the SDK's own ads: the click policy passed on with network clicks, and the
 * opener that takes the user to the ad URL.
 */
public class ClickHandler {

    /**
     * Whether a network click of the given format is reported as allowed; any placement with a
     * config is.
     */
    public static boolean isAllowed(AdConfig config, int format) {
        return config != null;
    }

    /**
     * Opens the ad URL in a new task, so it also works from an application context. Web view ads
     * open the same way.
     */
    public static void doClick(Context context, String pid, String adUrl, boolean isWebview, int sc, String packageName, String adSource) {
        // The URL is logged before the attempt, so the log also shows clicks that then fail.
        Logger.log(String.format("click placement : %s url : %s", pid, adUrl));
        try {
            // A URL no app can handle throws ActivityNotFoundException, and a null URL throws in
            // parse. Both are caught and logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("open ad url error", e);
        }
    }
}
