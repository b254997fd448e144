/*
 * Runs cache work on a shared fixed-size thread pool and posts results back to the Android main
 * thread. init must be called first, since both static fields stay null until then and execute and
 * postToMain rely on them.
 */
package com.renvonia.common.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheExecutor {
    private static ExecutorService executor;
    private static Handler mainHandler;

    private static ExecutorService getExecutor() {
        if (executor == null) {
            throw new NullPointerException("please call Cache.init() first.");
        }
        return executor;
    }

    public static void postToMain(Runnable runnable) {
        // Runs the runnable later on the main looper's thread, which is where async callbacks are
        // delivered.
        mainHandler.post(runnable);
    }

    public static void init(int threadCount) {
        // Executors.newFixedThreadPool rejects a threadCount of zero or less with
        // IllegalArgumentException.
        executor = Executors.newFixedThreadPool(threadCount);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void execute(Runnable command) {
        getExecutor().execute(command);
    }
}
