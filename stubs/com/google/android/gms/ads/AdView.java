// Stand-in for the Google Mobile Ads SDK: the banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner. loadAd reports onAdLoaded on the main looper, or onAdFailedToLoad when the unit id is
 * empty; a click on the view reports onAdOpened and onAdLeftApplication.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        // A plain placeholder in AdMob's colour stands for the banner's picture.
        setBackgroundColor(0xff2e7d32);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The view takes at least the size's area. */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                // An empty or unset unit id gives onAdFailedToLoad(1) here, while the SDK's AdView
                // throws IllegalStateException from loadAd when the unit id or size was never set.
                if (TextUtils.isEmpty(adUnitId)) {
                    // 1: an invalid request
                    adListener.onAdFailedToLoad(1);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** No event is reported after this. */
    public void destroy() {
        adListener = null;
    }
}
