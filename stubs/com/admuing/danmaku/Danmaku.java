// Stand-in for the Danmaku overlay library: com.admuing.danmaku.Danmaku.
package com.admuing.danmaku;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/** One text overlay at a time on an activity's content; call both methods on the main thread. */
public class Danmaku {
    private static TextView overlay;

    /** Puts a text overlay naming the placement, network and package on the activity (nothing for another Context). */
    public static void show(Context context, String placementId, String network, String packageName) {
        hide();
        if (!(context instanceof Activity)) {
            return;
        }
        overlay = new TextView(context);
        overlay.setText(placementId + " " + network + " " + packageName);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(overlay);
    }

    /** Removes the overlay, if any. */
    public static void hide() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
