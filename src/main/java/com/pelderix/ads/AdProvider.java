package com.pelderix.ads;

import android.content.Context;

public abstract class AdProvider extends AdBase {

    /**
     * Receives this provider's callbacks; subclasses pass themselves as the source.
     */
    protected InterstitialAdAdapter handler;

    public AdProvider(InterstitialAdAdapter h) {
        super();
        handler = h;
    }

    public abstract void load(Context ctx);

    public abstract void show(Context ctx);

    public abstract boolean isReady();

    public abstract void reset();

}
