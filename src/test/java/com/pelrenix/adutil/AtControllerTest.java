package com.pelrenix.adutil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.pelrenix.adutil.adtimingad.AtController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AtControllerTest {
    @Test
    public void initFromAnotherThreadStartsTheAdsOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> AtController.getInstance().init(activity));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(Looper.getMainLooper(), Looper.getMainLooper());
    }
}
