// Stand-in for the Facebook Audience Network SDK: the AdChoices mark of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/** Comes with RelativeLayout params of its own, which the caller adds rules to before adding it. */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        // Shows nothing, unlike Audience Network's view, which draws the AdChoices icon.
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
