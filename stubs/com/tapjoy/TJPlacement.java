// Stand-in for the Tapjoy SDK: TJPlacement.
package com.tapjoy;

import android.text.TextUtils;

/** One placement's content: requested, then shown once. */
public class TJPlacement {
    private final String name;
    final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    /**
     * On the main looper: onRequestSuccess and onContentReady, or onRequestFailure when the
     * placement name is empty or Tapjoy is not connected.
     */
    public void requestContent() {
        // Answers on the main looper without contacting a server, unlike Tapjoy, which fetches the
        // placement's content over the network.
        Tapjoy.MAIN.post(() -> {
            if (!Tapjoy.connected || TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError(Tapjoy.connected ? "empty placement name" : "Tapjoy is not connected"));
                return;
            }
            listener.onRequestSuccess(this);
            ready = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return ready;
    }

    /** Shows ready content once: onContentShow and onVideoStart, then onVideoComplete and onContentDismiss. */
    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        Tapjoy.shown = this;
        Tapjoy.MAIN.post(() -> {
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
            }
            Tapjoy.MAIN.post(() -> {
                Tapjoy.shown = null;
                if (videoListener != null) {
                    videoListener.onVideoComplete(this);
                }
                listener.onContentDismiss(this);
            });
        });
    }
}
