package com.syvilor.common.taskscheduler.d;

/**
 * 用于主线程的callback
 *
 * @param <T>
 */
public interface TaskCallback<T> extends TaskBody<T>
{
	/**
	 * Be called before task execution
	 */
	void onStart();

	/**
	 * Be called after task execution regardless of success or failure,regular termination or cancel invoke
	 */
	void onFinish();

	/**
	 * Be called if task is canceled
	 */
	void onCancel();

	/**
	 * Be called if throw exception or occur error during task execution
	 */
	void onException(Throwable throwable);

	/**
	 * Be called after task execution finished correctly,that is we can get a valid result
	 * @param result task execution result
	 */
	void onResult(T result);
}
