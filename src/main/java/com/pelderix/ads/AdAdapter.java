/*
 * Declares what each rewarded-video unit implements: load and show against an Activity, a
 * readiness check that takes a placement id, and destroy with a Context. Shared load state comes
 * from AdBase.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One rewarded-video unit of a placement: the own campaign video or a network's ad. VideoAdManager
 * loads and shows it and keeps its load state in AdBase; the unit reports back through the
 * manager's onUnitReady, reportUnitFail, reportUnitClick and reportFinish.
 */
public abstract class AdAdapter extends AdBase {

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    /** Whether the unit holds an ad that can be shown now. */
    public abstract boolean isReady(String placementId);

    /** Releases the unit's ad and hides its overlay. */
    public abstract void destroy(Context context);
}
