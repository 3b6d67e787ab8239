// Stand-in for the Facebook Audience Network SDK: the banner view.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner as wide as its parent gives it and of the size's height, a plain placeholder in
 * Facebook's colour. loadAd reports onAdLoaded on the main looper, or onError when the
 * placement id is empty; a click on the view reports onAdClicked. The listener set at the time of
 * each event hears it.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (adSize.height * getResources().getDisplayMetrics().density)));
        setBackgroundColor(0xff1565c0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Nothing is fetched here, and any non-empty placement id loads. The SDK requests an ad
        // over the network and can report onError for lack of fill. onLoggingImpression is never
        // reported here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(AdView.this, new AdError("empty placement id"));
                } else {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** No event is reported after this. */
    public void destroy() {
        adListener = null;
    }
}
