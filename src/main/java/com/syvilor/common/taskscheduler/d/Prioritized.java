/*
 * Priority levels; a larger number runs sooner, because BaseTask.compareTo sorts in descending
 * order.
 */
package com.syvilor.common.taskscheduler.d;

/**
 * 任务具有优先级,在同组的任务执行的时候优先尝试执行优先级高的任务
 */
interface Prioritized extends Comparable<Prioritized>
{
	int PRIORITY_HIGH = 0x20;
	int PRIORITY_NORMAL = 1;
	int MAX_PRIORITY = 0X100;

	/**
	 * 任务的优先级，默认设置为普通
	 */
	int getPriority();
}
