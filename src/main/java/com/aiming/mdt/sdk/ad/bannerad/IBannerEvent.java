/*
 * Contract for each network's banner; BannerAd builds one and calls loadAndShow at 320x50.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

/**
 * One network's banner: loads an ad of the given size into its container and shows it.
 */
public interface IBannerEvent {
    void loadAndShow(Context context, int width, int height);

    void destroy();
}
