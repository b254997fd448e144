/*
 * A ThreadPoolExecutor that queues and runs BaseTask objects themselves. It reports each task's
 * start and end to a listener, which TaskScheduler uses to track status.
 */
package com.syvilor.common.taskscheduler.d;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class PriorityThreadPool extends ThreadPoolExecutor
{
	private final ExecutionListener listener;

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, int priority, @NonNull ExecutionListener listener)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime
				, unit, workQueue,new NamedThreadFactory("priority-pool-", priority));
		this.listener = listener;
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value)
	{
		// Without this override, submit would wrap the task in a new FutureTask. The priority
		// queue would then hold wrappers that cannot be compared by priority, and the listener
		// could not cast them back to BaseTask. An argument that is not a RunnableFuture throws
		// ClassCastException.
		return (RunnableFuture<T>) runnable;
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable)
	{
		return (RunnableFuture<T>) callable;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t)
	{
		listener.onAfterExecute(r, t);
		super.afterExecute(r, t);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r)
	{
		// Runs on the worker thread just before the task body.
		listener.onBeforeExecute(r);
		super.beforeExecute(t, r);
	}

	public interface ExecutionListener
	{
		void onBeforeExecute(Runnable runnable);

		void onAfterExecute(Runnable runnable, Throwable throwable);
	}
}
