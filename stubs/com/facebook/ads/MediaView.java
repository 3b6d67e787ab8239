// Stand-in for the Facebook Audience Network SDK: the view for a native ad's media.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the ad's media; the stand-in's ads have none, so it stays empty. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
