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

    /** Fills the space that its parent gives, as the network's picture would. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(getDefaultSize(0, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDefaultSize(0, heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
