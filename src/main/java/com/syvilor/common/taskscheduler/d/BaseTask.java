package com.syvilor.common.taskscheduler.d;

import com.syvilor.common.taskscheduler.TaskLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Base class of task object which is submitted to scheduler,the member of this class mean:<br></br>
 * taskName: the name task,it should uniquely identify a task within the group

 * serialExecute: indicate whether this task should wait until no other task of the same group is running<br></br>
 * priority: the priority level
 * Also used for supporting retry
 */
public abstract class BaseTask<Result> extends FutureTask<Result> implements TaskInfo, Prioritized
{
	/**
	 * taskName and groupName together are the task identity for equals, hashCode and duplicate
	 * lookup; changing them while the task sits in a group list breaks find and remove.
	 */
	protected String taskName = DEFAULT_TASK_NAME;
	protected String groupName = DEFAULT_GROUP;
	protected boolean serialExecute;
	protected int duplicatePolicy = TaskInfo.DUPLICATE_DISCARD;
	protected int priority = PRIORITY_NORMAL;

	/**
	 * Written from the handler thread and the pool's worker threads; see Retryable for the
	 * lifecycle.
	 */
	int status = STATUS_IDLE;

	//submit time,amount of task wait time
	private long submitTime;

	//end time,amount of task run time
	private long startTime;
	private long endTime;

	protected TaskCallback<Result> callback;

	// What run() executes, one of the two; kept for retry, as a FutureTask runs its body only once.
	private Runnable runnable;
	private TaskBody<Result> body;

	public BaseTask(Runnable runnable)
	{
		// A Runnable task has no callback and a null result, so done() posts nothing to the main
		// thread.
		super(runnable, null);
		this.runnable = runnable;
	}

	public BaseTask(final TaskBody<Result> body, TaskCallback<Result> callback)
	{
		super(new Callable<Result>()
		{
			@Override
			public Result call() throws Exception
			{
				return body.doInBackground();
			}
		});
		// fromCallback passes the same object as body and callback.
		this.callback = callback;
		this.body = body;
	}

	private void dispatchCancelled()
	{
		TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s) canceled!!", getTaskName(), getGroupName());
		try
		{
			callback.onCancel();
		}
		catch (Throwable e)
		{
			handleException("onCancelled", e);
		}
	}


	/**
	 * 结果前台回调
	 */
	private void dispatchResult()
	{
		try
		{
			// This does not block, because done() has already fired. A failed body throws
			// ExecutionException here, which handleException unwraps before calling onException.
			Result result = get();
			// A null result, which is always the case for Void tasks, skips onResult entirely.
			if (result != null)
			{
				callback.onResult(result);
			}
			else
			{
				TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s) result is null,callback.onResult will not call", getTaskName(), getGroupName());
			}
		}
		catch (Throwable e)
		{
			handleException("onResult", e);
		}
	}

	@Override
	protected void done()
	{
		endTime = System.currentTimeMillis();
		// done() runs on whichever thread completed the future: a worker, or a thread that called
		// cancel.
		if (callback != null)
		{
			ThreadUtil.postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					// dispatchFinish posts again, so onFinish reaches the main thread after the
					// onCancel or onResult call below.
					dispatchFinish();
					if (isCancelled())
					{
						dispatchCancelled();
					}
					else
					{
						dispatchResult();
					}
				}
			});
		}
		long waitTime = startTime - submitTime;
		long runTime = endTime - startTime;
		long totalTime = runTime + waitTime;
		TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s) execute end. waitTime=%d,runTime=%d,totalTime=%d", getTaskName(), getGroupName(), waitTime, runTime, totalTime);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		BaseTask baseTask = (BaseTask) o;
		// Different task objects with the same name and group compare equal. TaskQueue.find and
		// remove rely on this.
		return taskName.equals(baseTask.taskName) && groupName.equals(baseTask.groupName);
	}

	@Override
	public String getGroupName()
	{
		return groupName;
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	@Override
	public int getStatus()
	{
		return status;
	}

	@Override
	public boolean isSerialExecute()
	{
		return serialExecute;
	}

	@Override
	public int hashCode()
	{
		return taskName.hashCode() * 31 + groupName.hashCode();
	}

	@Override
	public int getDuplicatePolicy()
	{
		return duplicatePolicy;
	}

	@Override
	public String getTaskName()
	{
		return taskName;
	}

	@Override
	public void retry()
	{
		// Goes through the scheduler's handler, so duplicate policy and serial checks apply again.
		// A task that is done (finished, failed or cancelled) runs no more, so a fresh task with
		// the same body, callback and settings goes instead.
		BaseTask<Result> task = this;
		if (isDone())
		{
			task = body != null ? new BaseTask<Result>(body, callback) {} : new BaseTask<Result>(runnable) {};
			task.taskName = taskName;
			task.groupName = groupName;
			task.serialExecute = serialExecute;
			task.duplicatePolicy = duplicatePolicy;
			task.priority = priority;
		}
		TaskScheduler.getInstance().sendSubmit(task);
	}

	@Override
	public void run()
	{
		if (callback != null)
		{
			// onStart is only posted, so it may run on the main thread after the background work
			// has begun.
			dispatchStart();
		}
		TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s) execute start", getTaskName(), getGroupName());
		// Tags the worker thread with this task. Pool threads are reused, so the next task
		// overwrites the tag.
		ThreadUtil.setContext(getGroupName(), getTaskName());
		startTime = System.currentTimeMillis();
		try
		{
			// FutureTask captures exceptions from the body itself, reporting them through
			// setException and done(); this catch sees only what escapes super.run().
			super.run();
		}
		catch (final Throwable t)
		{
			ThreadUtil.postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					handleException("onBackground", t);
				}
			});
		}
	}

	@Override
	protected void setException(Throwable throwable)
	{
		// super.setException already triggers done(), so the callbacks are posted before this log
		// line.
		super.setException(throwable);
		endTime = System.currentTimeMillis();
		TaskLogger.getInstance().error("execute task(taskName=%s, groupName=%s) exception \nexception: %s", getTaskName(), getGroupName(), throwable);
	}

	@Override
	public String toString()
	{
		return "{" +
				"waitTime=" + (startTime - submitTime) +
				"\nrunTime=" + (endTime - startTime) +
				"\ntotalTime=" + (endTime - submitTime) +
				"\ngetTaskName='" + taskName + '\'' +
				"\ngetGroupName='" + groupName + '\'' +
				"\n\nserialExecute=" + serialExecute +
				"\npriority=" + priority +
				"\nstatus=" + status +
				'}';
	}

	/**
	 * Called on every submit, retries included; startTime minus submitTime is the wait time.
	 */
	public void markSubmitted()
	{
		submitTime = System.currentTimeMillis();
	}

	private void dispatchFinish()
	{
		ThreadUtil.postToMain(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					callback.onFinish();
				}
				catch (Throwable e)
				{
					handleException("onTaskFinish", e);
				}
			}
		});
	}

	@Override
	public void setStatus(int status)
	{
		this.status = status;
	}

	private void dispatchStart()
	{
		ThreadUtil.postToMain(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					callback.onStart();
				}
				catch (Throwable e)
				{
					handleException("onTaskStart", e);
				}
			}
		});
	}

	private void handleException(String methodName, Throwable e)
	{
		// Unwraps the ExecutionException from get() so onException receives the body's own
		// exception.
		if (e instanceof ExecutionException)
		{
			e = e.getCause();
		}
		TaskLogger.getInstance().error("task(taskName=%s, groupName=%s) exception at period= %s", getTaskName(), getGroupName(), methodName);
		try
		{
			callback.onException(e);
		}
		catch (Throwable e1)
		{
			TaskLogger.getInstance().logThrowable(e1, "exception on onException");
		}
	}


	/**
	 * A higher value sorts first. Example: this=1, other=32 gives 31 > 0, so this task is ordered
	 * after the other.
	 */
	@Override
	public int compareTo(Prioritized prioritized)
	{
		//statically ordered by priority , descend order
		return prioritized.getPriority() - priority;
	}
}
