/*
 * Creates threads named with a prefix plus a counter that starts at 1, all with one fixed
 * priority.
 */
package com.syvilor.common.taskscheduler.d;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂,线程名为 prefix + 序号
 */
final class NamedThreadFactory implements ThreadFactory
{
	private final AtomicInteger count = new AtomicInteger(1);
	private final String prefix;
	private final int priority;

	/**
	 * @param priority java thread priority, Thread.MIN_PRIORITY .. Thread.MAX_PRIORITY
	 */
	NamedThreadFactory(String prefix, int priority)
	{
		this.prefix = prefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable runnable)
	{
		// getAndIncrement keeps the numbers unique even when threads are created concurrently;
		// prefix "w" gives w1, w2 and so on.
		Thread thread = new Thread(runnable, prefix + count.getAndIncrement());
		thread.setPriority(priority);
		return thread;
	}
}
