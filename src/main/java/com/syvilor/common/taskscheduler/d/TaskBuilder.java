package com.syvilor.common.taskscheduler.d;

import androidx.annotation.NonNull;

/**
 * Task Wrapper
 *
 * <p> set methods for the task options
 */
public class TaskBuilder<Result> extends BaseTask<Result>
{
	/**
	 * Instances are created only through fromRunnable and fromCallback.
	 */
	private TaskBuilder(TaskBody<Result> body, TaskCallback<Result> callback)
	{
		super(body, callback);
	}

	private TaskBuilder(Runnable runnable)
	{
		super(runnable);
	}

	/**
	 * Set this before submitting. PriorityBlockingQueue orders an element when it is inserted, so
	 * changing the priority of a queued task does not reorder it.
	 */
	public TaskBuilder<Result> setPriority(int priority)
	{
		this.priority = priority;
		return this;
	}

	/**
	 * This name is part of equals and hashCode.
	 */
	public TaskBuilder<Result> setTaskName(@NonNull String taskName)
	{
		this.taskName = taskName;
		return this;
	}

	/**
	 * if groupName not set, task will run in default group
	 */
	public TaskBuilder<Result> setGroupName(@NonNull String groupName)
	{
		this.groupName = groupName;
		return this;
	}

	/**
	 * if SerialExecute is true ,taskScheduler will hold this task back
	 * while other tasks with same groupName are running
	 */
	public TaskBuilder<Result> setSerialExecute(boolean serialExecute)
	{
		this.serialExecute = serialExecute;
		return this;
	}

	/**
	 * how to deal with 'repeat submission' which have same taskName and groupName
	 */
	public TaskBuilder<Result> setDuplicatePolicy(int duplicatePolicy)
	{
		// A value outside DUPLICATE_* matches no branch in submitTask, so the duplicate is added
		// alongside the old task under the same name.
		this.duplicatePolicy = duplicatePolicy;
		return this;
	}

	public static TaskBuilder<Void> fromRunnable(Runnable runnable)
	{
		return new TaskBuilder<Void>(runnable);
	}

	/**
	 * The callback is also the body: doInBackground runs on a worker, and the other methods run on
	 * the main thread.
	 */
	public static <Result> TaskBuilder<Result> fromCallback(TaskCallback<Result> callback)
	{
		return new TaskBuilder<Result>(callback, callback);
	}
}
