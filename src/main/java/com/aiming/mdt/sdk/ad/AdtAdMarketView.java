/*
 * A fixed label view built entirely in its constructor: white 10 sp "AD" text on a
 * semi-transparent black background, so callers only add it to a layout.
 */
package com.aiming.mdt.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The small "AD" mark laid over the SDK's own banner and native ads.
 */
public class AdtAdMarketView extends TextView {

    public AdtAdMarketView(Context context) {
        super(context);
        setText("AD");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }
}
