// Stand-in for the Facebook Audience Network SDK: the view for a native ad's icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the ad's icon: a plain placeholder in Facebook's colour. */
public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
        setBackgroundColor(0xff1565c0);
    }
}
