/*
 * Gives the package one static thread pool, with execute for immediate work and schedule for
 * delayed work. The pool is set up once in the static block, together with a rejection handler
 * that only logs. Because of that handler, a rejected task is dropped without an exception
 * reaching the caller. As in CacheLoader, seqA and seqB are counters rewritten modulo 128 whose
 * parity picks switch cases.
 */
package com.pelderix.ads;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {
    private static int seqA;
    private static int seqB;
    /**
     * A scheduled pool queues work without bound, so it runs on its three core threads. The
     * maximum of 30 and the 60-second keep-alive concern only threads beyond the core.
     */
    private static final ScheduledThreadPoolExecutor executor;

    static {
        seqB = 0;
        seqA = 1;
        executor = new ScheduledThreadPoolExecutor(3);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.setMaximumPoolSize(30);
        // Replaces the default rejection behaviour of throwing RejectedExecutionException; callers
        // such as CacheLoader.downloadBitmap therefore see no exception for a rejected task.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            private static int stateC = 0;
            private static int stateD = 1;

            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                int current = stateD;
                int base = -69;
                int negated = -base;
                int next = ((negated & current | current ^ negated) << 1) - ~-(current ^ -base) - 1;
                stateC = next % 128;
                if (next % 2 != 0) {}
                // The runnable is neither run nor returned to anyone, so a rejected task ends
                // here.
                Logger.log("execute rejected");
                int after = stateD;
                int flipped = after ^ 0xffffffba;
                int masked = after & 0x45;
                int negOr = -(after | 0x45);
                int sum = ((-negOr | masked) << 1) - (-negOr ^ masked);
                stateC = sum % 128;
                if (sum % 2 != 0) {}
            }
        });
        int step = seqA + 53;
        seqB = step % 128;
        switch (step % 2 != 0 ? 85 : 17) {
            case 85:
                {
                    ((TaskExecutor) null).superHashCode();
                    break;
                }
            default:
                break;
        }
    }

    public static void execute(Runnable runnable) {
        int current = seqB;
        int flipped = current ^ 0xffffffa4;
        int next = (current & 0x5b | current ^ 0x5b) + (current & 0x5b);
        seqA = next % 128;
        if (next % 2 == 0) {}
        // A scheduled pool wraps the runnable in a future, so an exception thrown by the task is
        // held in that future and not reported to this caller or to the pool thread.
        executor.execute(runnable);
        int after = seqA;
        int masked = after & 0x45;
        int merged = after & 0x45 | after ^ 0x45;
        int sum = (merged | masked) + (masked & merged);
        seqB = sum % 128;
        switch (sum % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int crash = 18 / 0;
                    break;
                }
        }
    }

    /**
     * Runs the task once on the shared pool after the delay. The returned future can cancel it.
     */
    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return executor.schedule(runnable, delay, unit);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
