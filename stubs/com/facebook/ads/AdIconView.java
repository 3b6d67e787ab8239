// Stand-in for the Facebook Audience Network SDK: the view for a native ad's icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the ad's icon; the stand-in's ads have none, so it stays empty. */
public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }
}
