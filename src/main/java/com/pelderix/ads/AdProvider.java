/*
 * Abstract base for ad sources: subclasses implement loading, showing, readiness and reset, and
 * report their results to the adapter passed in at construction.
 */
package com.pelderix.ads;

import android.content.Context;

public abstract class AdProvider extends AdBase {

    protected InterstitialAdAdapter handler;

    public AdProvider(InterstitialAdAdapter handler) {
        super();
        this.handler = handler;
    }

    public abstract void load(Context ctx);

    public abstract void show(Context ctx);

    public abstract boolean isReady();

    public abstract void reset();

}
