package com.syvilor.common.taskscheduler.d;

/**
 * 任务执行过程中所需要的任务的信息
 */
interface TaskInfo extends Retryable, Grouped {
	/**
	 * Every unnamed task shares this name, so two unnamed tasks in the same non-default group
	 * count as duplicates. DUPLICATE_FORCE appends "_" plus the current millis, so two forced
	 * submits within the same millisecond still share a name.
	 */
	String DEFAULT_TASK_NAME = "at";

	//**********DUPLICATE_POLICY***********

	// already exists the same task (in same group and with same taskName),discard current task and log a warning
	int DUPLICATE_DISCARD = 0;
	// already exists the same task (in same group and with same taskName),stop old task
	int DUPLICATE_STOP_OLD = 1;
	// force execute , ignore mutex(same name and group), just append a timestamp to the new task's taskName
	int DUPLICATE_FORCE = 2;

	/**
	 * Whether this task should wait until no other task with same groupName is running
	 * Default is false
	 *
	 * @return whether need serial execution
	 */
	boolean isSerialExecute();

	/**
	 * Policy for handling 'repeat submission' which have the same taskName and groupName<br>
	 * <p/>
	 *
	 * @return see DUPLICATE_DISCARD/DUPLICATE_STOP_OLD/DUPLICATE_FORCE
	 */
	int getDuplicatePolicy();

	/**
	 * Name of this task,please ensure uniqueness of this name within a group,
	 * Default value is TaskInfo.DEFAULT_TASK_NAME
	 *
	 * @return task name;
	 */
	String getTaskName();
}
