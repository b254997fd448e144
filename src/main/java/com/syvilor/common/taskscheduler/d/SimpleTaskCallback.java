package com.syvilor.common.taskscheduler.d;

import com.syvilor.common.taskscheduler.TaskLogger;

/**
 * Simple task callback, encapsulate thread switch and exception catch
 *
 * @param <T>
 */
public abstract class SimpleTaskCallback<T> implements TaskCallback<T>
{
	@Override
	public void onStart()
	{
	}

	@Override
	public void onFinish()
	{
	}

	/**
	 * onCancel and onException are final no-ops, so subclasses get no notice of cancellation or
	 * failure.
	 */
	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void onException(Throwable throwable)
	{

	}

	/**
	 * Be called after task execution finished correctly,that is we can get a valid result
	 */
	@Override
	public void onResult(T result)
	{

	}

	/**
	 * Method for submit async task result to main thread,should return soon
	 */
	public void onAsyncResult(Object result)
	{

	}

	/**
	 * Called by background execution task, posts to main thread for actual invoke of onAsyncResult
	 * @param result notify object
	 */
	protected final void postAsyncResult(final Object result)
	{
		// Delivery is asynchronous. Exceptions from onAsyncResult are swallowed, and they are
		// logged only when TaskLogger is enabled.
		ThreadUtil.postToMain(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					onAsyncResult(result);
				}
				catch (Throwable e)
				{
					TaskLogger.getInstance().logException(e);
				}
			}
		});
	}
}
