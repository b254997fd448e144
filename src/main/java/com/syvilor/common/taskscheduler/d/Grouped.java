package com.syvilor.common.taskscheduler.d;

/**
 * 任务支持分组运行
 *
 */
public interface Grouped
{
	/**
	 * Tasks in this group skip the duplicate, serial and capacity checks in submitTask and go
	 * straight to the pool.
	 */
	String DEFAULT_GROUP = "dg";
	/**
	 * Group name for the Task
	 * Default value is Grouped.DEFAULT_GROUP
	 * @return group name
	 */
	String getGroupName();
}
