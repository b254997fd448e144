/*
 * Takes tasks and runs them on a priority thread pool, keeping all bookkeeping on one handler
 * thread. The public send methods only post messages. MessageCallback then runs submit, cancel and
 * group actions one at a time, so the group lists in TaskQueue are changed only on that thread. A
 * submit applies the duplicate policy, then either executes the task or marks it WAITING. When a
 * pool task ends, ExecutionCallback posts MSG_CANCEL; that removes the task and calls dispatchNext
 * to start a waiting task.
 */
package com.syvilor.common.taskscheduler.d;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.syvilor.common.taskscheduler.TaskLogger;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 *
 * All tasks submitted to a Scheduler,Scheduler will be submit the task to the execution pool
 *
 */
public final class TaskScheduler
{
	private static final int MSG_SUBMIT = 0;
	private static final int MSG_CANCEL = 1;
	private static final int MSG_GROUP_ACTION = 2;

	/**
	 * On 4 CPUs: core pool 9, max 65, queue cap 10. The PriorityBlockingQueue's constructor
	 * argument is only an initial size, so canRun enforces queueCapacity itself.
	 */
	private final int cpuCount = Runtime.getRuntime().availableProcessors();
	// Size of thread pool size for CPU-bound tasks
	private final int corePoolSize = cpuCount * 2 + 1;

	// Maximum size of thread pool size for CPU-bound tasks
	private final int maxPoolSize = cpuCount * 16 + 1;

	// Capacity of backup pendingQueue for CPU-bound tasks
	private final int queueCapacity = corePoolSize + 1;

	// Life time of CPU-bound tasks
	private final int keepAliveSeconds = 1;

	//本地的handler,用于将一些同步操作如cancel和submit操作转为异步操作
	private final Handler handler;

	private final PriorityThreadPool executor;
	private final TaskQueue taskGroups;

	private static volatile TaskScheduler instance;

	private TaskScheduler()
	{
		HandlerThread handlerThread = new HandlerThread("task-handler-thread");
		handlerThread.start();
		// A dedicated looper thread serializes every message handled by MessageCallback.
		handler = new Handler(handlerThread.getLooper(),new MessageCallback());

		// The same queue instance is passed to TaskQueue, so updatePriority can remove a queued
		// task and submit it again.
		PriorityBlockingQueue pendingQueue  = new PriorityBlockingQueue<Runnable>(queueCapacity);
		executor = new PriorityThreadPool(corePoolSize, maxPoolSize, keepAliveSeconds
				, TimeUnit.SECONDS, pendingQueue, Thread.MAX_PRIORITY, new ExecutionCallback());
		taskGroups = new TaskQueue(this,pendingQueue);
	}

	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static TaskScheduler getInstance()
	{
		if ( instance == null)
		{
			synchronized (TaskScheduler.class)
			{
				if ( instance == null)
				{
					instance = new TaskScheduler();
				}
			}
		}
		return instance;
	}

	/**
	 * 随机取出一组任务，调度组内第一个等待中的任务
	 */
	private void dispatchNext()
	{
		//随机取出一组任务
		List<BaseTask<?>> picked = taskGroups.pickGroup();
		if ( picked == null)
		{
			return;
		}
		// Only the first WAITING task in the picked group is considered. If canRun refuses it,
		// nothing is started this round, even when other groups hold runnable tasks.
		for (BaseTask<?> baseTask : picked)
		{
			/**
			 * 处于等待状态的任务才有调度的可能性，其他类型状态的任务为其他调度的目标
			 */
			if (baseTask.status != Retryable.STATUS_WAITING)
			{
				continue;
			}
			if (canRun(baseTask))
			{
				execute(baseTask);
			}
			//一次调度只需要一个任务，即对组内的第一个等待任务进行调度
			return;
		}
	}

	/**
	 *
	 * @param task 待提交执行的任务
	 */
	private void submitTask(BaseTask<?> task)
	{
		TaskLogger.getInstance().debug("before submit task(taskName=%s, groupName=%s）", task.getTaskName(), task.getGroupName());

		// Stamped before any waiting, so the wait time logged at the end includes time spent in
		// WAITING.
		task.markSubmitted();

		// Default-group tasks skip the duplicate check and canRun. Adding after execute still
		// works, because the completion message queues behind the current one on this thread.
		if (TaskInfo.DEFAULT_GROUP.equals(task.getGroupName()))
		{
			execute(task);
			taskGroups.add(task);
			return;
		}
		//取出之前已有提交的任务，配合查重策略情况判定是否执行
		BaseTask<?> oldTask = taskGroups.find(task);
		if (oldTask != null)
		{
			//关键检测点
			int duplicatePolicy = task.getDuplicatePolicy();
			if (duplicatePolicy == TaskInfo.DUPLICATE_DISCARD)
			{
				// 对于新任务执行，抛弃
				TaskLogger.getInstance().warning("discard repeat(new submit) task（taskName=%s, groupName=%s）", task.getTaskName(), task.getGroupName());
				// The new task is never stored or run, so its callback is never invoked.
				return;
			}
			else if (duplicatePolicy == TaskInfo.DUPLICATE_STOP_OLD)
			{
				// 对于老任务执行，取消
				stopTask(oldTask);
				// The old task is cancelled and removed; the new one then continues as a normal
				// submit.
				TaskLogger.getInstance().warning("stop old submit task(taskName=%s, groupName=%s）", task.getTaskName(), task.getGroupName());
			}
			else if (duplicatePolicy == TaskInfo.DUPLICATE_FORCE)
			{
				// 强制一起执行
				task.taskName = task.getTaskName() + "_" + System.currentTimeMillis();
				TaskLogger.getInstance().warning("force submit task(taskName=%s, groupName=%s）", task.getTaskName(), task.getGroupName());
			}
		}
		// Must come before canRun, which reads this group's list and assumes it exists.
		taskGroups.add(task);

		//任务可以执行
		if (canRun(task))
		{
			TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s） can submit", task.getTaskName(), task.getGroupName());
			execute(task);
			return;
		}

		//标记为等待状态
		TaskLogger.getInstance().debug("task(taskName=%s, groupName=%s） must wait to submit", task.getTaskName(), task.getGroupName());
		// WAITING tasks are started later by dispatchNext, after some task ends.
		task.setStatus(Retryable.STATUS_WAITING);
	}

	/**
	 * Reached both on user cancel and on normal completion, since onAfterExecute sends MSG_CANCEL.
	 */
	private void stopAndDispatch(BaseTask<?> task) {
		stopTask(task);
		dispatchNext();
	}

	/**
	 * Remove task with specified taskName in specified group from group,
	 * remove it regardless of task is waiting or running
	 */
	private void removeFromQueue(BaseTask<?> task)
	{
		taskGroups.remove(task);
	}

	private void stopTask(BaseTask task)
	{
		// After normal completion, cancel(true) has no effect on the finished FutureTask, but the
		// status is still set to CANCELLED before removal.
		if (!task.isCancelled())
		{
			task.cancel(true);
			task.setStatus(Retryable.STATUS_CANCELLED);
		}
		removeFromQueue(task);
	}

	//提交任务,重试任务
    public void sendSubmit(BaseTask<?> task)
    {
    	handler.sendMessage(handler.obtainMessage(MSG_SUBMIT,task));
    }

	//取消任务并调度下一个任务
	public void sendCancel(BaseTask task)
	{
		handler.sendMessage(handler.obtainMessage(MSG_CANCEL, task));
	}

	/**
	 * 提交到线程池执行
	 */
	void execute(BaseTask<?> task)
    {
		// RUNNING means queued in the pool but not yet started; onBeforeExecute later changes it
		// to EXECUTING. canRun treats both as busy.
		task.setStatus(Retryable.STATUS_RUNNING);
		executor.submit(task);
    }

	/**
	 * Action codes match the switch in TaskQueue.applyToGroup: 0 raises priority, 1 lowers it, 2
	 * cancels.
	 */
	public void demoteGroup(String group)
	{
		sendGroupAction(1, group, null);
	}

	public void promoteGroup(String group)
	{
		sendGroupAction(0, group, null);
	}

	public void cancelGroup(String group)
	{
		sendGroupAction(2, group, null);
	}

	/**
	 * 取消指定任务
	 * @param group 组名
	 * @param taskName 任务名
	 */
	public void cancelTask(String group, String taskName)
	{
		// A null taskName, as sent by cancelGroup, matches every task in the group.
		sendGroupAction(2, group, taskName);
	}



	/**
	 * Let the judgment on whether the current task can be executed be
	 * separated as an independent method
	 */
	boolean canRun(BaseTask<?> task)
	{
		//check Task Size,It has a hard capacity constraint,refer to Task-Pool to get task-size limit
		if (this.executor.getQueue().size() >= queueCapacity)
		{
			// Holds tasks back once the pool queue reaches queueCapacity, regardless of serial
			// mode.
			return false;
		}
		if (!task.isSerialExecute())
		{
			return true;
		}
		List<BaseTask<?>> list = taskGroups.groupTasks.get(task.getGroupName());
		if (list.isEmpty())
		{
			return true;
		}
		// Only siblings that are queued or executing block a serial task; WAITING, IDLE, FINISHED
		// or CANCELLED ones do not.
		for (BaseTask sibling : list)
		{
			if (sibling.status == Retryable.STATUS_EXECUTING || sibling.status == Retryable.STATUS_RUNNING)
			{
				TaskLogger.getInstance().error("task(taskName=%s, groupName=%s） need wait,has other task in status:%d", task.getTaskName(), task.getGroupName(), sibling.status);
				return false;
			}
		}
		return true;
	}

	public void sendGroupAction(int action, String group, String task) {
		// The action goes in arg1, and the group and task name in a two-element array.
		handler.sendMessage(handler.obtainMessage(MSG_GROUP_ACTION, action, 0, new String[]{group, task}));
	}

	private final class MessageCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SUBMIT:
					submitTask((BaseTask<?>) msg.obj);
					break;
				case MSG_CANCEL:
					stopAndDispatch((BaseTask<?>) msg.obj);
					break;
				case MSG_GROUP_ACTION:
					String group = null;
					String task = null;
					String[] groupAndTask = (String[]) msg.obj;
					if (groupAndTask != null)
					{
						// sendGroupAction always sends two elements; a one-element array is also
						// read as group only.
						if (groupAndTask.length == 1)
						{
							group = groupAndTask[0];
						}
						else if (groupAndTask.length == 2)
						{
							group = groupAndTask[0];
							task = groupAndTask[1];
						}
					}
					if (group != null)
					{
						taskGroups.applyToGroup(msg.arg1, group, task);
					}
					break;
			}
			// Returning true stops Handler from falling through to its own handleMessage.
			return true;
		}
	}

	private final class ExecutionCallback implements PriorityThreadPool.ExecutionListener
	{
		/**
		 * Called on the pool worker thread.
		 */
		@Override
		public void onBeforeExecute(Runnable runnable)
		{
			((BaseTask) runnable).setStatus(Retryable.STATUS_EXECUTING);
		}

		@Override
		public void onAfterExecute(Runnable runnable, Throwable throwable)
		{
			((BaseTask) runnable).setStatus(Retryable.STATUS_FINISHED);
			// Completion is routed back to the handler thread, so removal and the next dispatch
			// stay ordered with submits.
			handler.sendMessage(handler.obtainMessage(MSG_CANCEL, runnable));
		}
	}
}
