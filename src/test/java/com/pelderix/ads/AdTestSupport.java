package com.pelderix.ads;

import static org.junit.Assert.fail;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** Shared by the tests: the ad-server stand-in, waiting on background work, and fresh singletons. */
public class AdTestSupport {

    /**
     * Starts an ad-server stand-in and points both hosts of the settings at it. ResWorker keeps the
     * first application's context, and each test has a new application, so it is pointed at this one.
     */
    public static AdServer serve(Context context) throws Exception {
        Field workerContext = ResWorker.class.getDeclaredField("context");
        workerContext.setAccessible(true);
        workerContext.set(ResWorker.getInstance(), context.getApplicationContext());
        AdServer server = new AdServer();
        Map<AdChannel, String> hosts = new EnumMap<>(AdChannel.class);
        hosts.put(AdChannel.sdk, server.getBaseUrl());
        hosts.put(AdChannel.tk, server.getBaseUrl());
        AdConfigHelper.getShellConfig(context).setLabels(hosts);
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Clears a static field (a singleton instance), so that the next getInstance() starts afresh. */
    public static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
