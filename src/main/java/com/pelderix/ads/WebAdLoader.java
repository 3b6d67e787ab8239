package com.pelderix.ads;

import android.content.Context;

import java.util.Arrays;

/**
 * Receives the clicks and ready events of the mediated networks. There is no endpoint for these
 * events, so each one is logged with its network id and arguments.
 */
public class WebAdLoader {
    private static final WebAdLoader instance = new WebAdLoader();

    public static WebAdLoader getInstance() {
        return instance;
    }

    public void onAdClick(Context context, String networkId, Object... args) {
        log("click", networkId, args);
    }

    public void dispatchAdEvent(Context context, String networkId, Object... args) {
        log("click", networkId, args);
    }

    public void reportClick(Context context, String networkId, Object... args) {
        log("click", networkId, args);
    }

    public void reportReady(Context context, String networkId, Object... args) {
        log("ready", networkId, args);
    }

    private void log(String event, String networkId, Object[] args) {
        Logger.log(String.format("%s network : %s %s", event, networkId, Arrays.toString(args)));
    }
}
