// Stand-in for the AppLovin SDK: AppLovinInterstitialAdDialog.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Has no display or load listener setters and no show(), unlike AppLovin's dialog.
 */
public interface AppLovinInterstitialAdDialog {
    void setAdClickListener(AppLovinAdClickListener listener);

    void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener);

    /** Plays the ad: videoPlaybackBegan, then videoPlaybackEnded (fully watched), on the main looper. */
    void showAndRender(AppLovinAd ad);
}
