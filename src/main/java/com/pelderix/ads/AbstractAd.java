/*
 * Base for ad types that load, report readiness, show and release, holding the controller that
 * subclasses notify of load and show results.
 */
package com.pelderix.ads;

import android.content.Context;

public abstract class AbstractAd extends AdBase
{

    public AbstractAd(InteractiveAdController controller)
    {
        this.controller = controller;
    }

    public abstract boolean isReady();

    public abstract void load(Context context);

    public abstract void release();

    public abstract void show(Context context);

    protected InteractiveAdController controller;
}
