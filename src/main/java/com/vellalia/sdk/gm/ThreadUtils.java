/*
 * Runs the ad adapters' work on a shared cached thread pool, or on the main thread after a pass
 * through that pool.
 */
package com.vellalia.sdk.gm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Thread pool and main-thread helpers for the custom ad network adapters.
 */
public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    /**
     * The returned Future gives the callable's result or the exception it threw.
     */
    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        return POOL.submit(callable);
    }

    /**
     * Hops through the pool, then runs the runnable on the main thread.
     */
    public static void runOnUIThreadByThreadPool(final Runnable runnable) {
        // Because of the pass through the pool, the runnable runs on a later main-loop turn even
        // when the caller is already on the main thread.
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }
}
