// Stand-in for the Facebook Audience Network SDK: the view for a native ad's media.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the ad's media: a plain placeholder in Facebook's colour. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(0xff1565c0);
    }
}
