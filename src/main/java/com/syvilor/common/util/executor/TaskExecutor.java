/*
 * Hands runnables to one process-wide cached thread pool, which reuses idle threads and creates
 * new ones when all are busy.
 */
package com.syvilor.common.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// runs background work on a shared cached thread pool
public class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * Idle threads of a cached pool end after sixty seconds, so the pool holds no threads while
     * unused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
