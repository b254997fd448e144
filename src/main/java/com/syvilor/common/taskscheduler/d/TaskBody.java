package com.syvilor.common.taskscheduler.d;

/**
 * 后台线程执行的任务体
 *
 * @param <T>
 */
public interface TaskBody<T>
{
	/**
	 * Be called on a worker thread of the pool, the return value is passed to onResult
	 */
	T doInBackground() throws Exception;
}
