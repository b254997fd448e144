package com.syvilor.common.taskscheduler.d;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * -------------------------------------
 * |   |   | (internal all task in scheduler)
 * |   |   | <--- check pendingQueue size
 * |   |   | <------ iterate by group get task (priority related)
 * |   |   | <--------- the 'Task-Pool' internal pendingQueue
 * -------------------------------------
 */
final class TaskQueue {
	/**
	 * Maps group name to its tasks, both waiting and running. An empty group is removed.
	 * CopyOnWriteArrayList lets the scheduler iterate a group while tasks are removed from it.
	 */
	final Map<String, List<BaseTask<?>>> groupTasks;
	/**
	 * The same queue instance the pool takes work from.
	 */
	final BlockingQueue<Runnable> pendingQueue;
	private TaskScheduler scheduler;

	TaskQueue(TaskScheduler scheduler, BlockingQueue<Runnable> queue) {
		this.scheduler = scheduler;
		this.groupTasks = new ConcurrentHashMap<>();
		this.pendingQueue = queue;
	}

	/**
	 * Does not check for duplicates; submitTask handles that before calling here.
	 */
	public void add(BaseTask<?> task) {
		List<BaseTask<?>> tasks = getOrCreateGroup(task.getGroupName());
		tasks.add(task);
	}

	public BaseTask find(BaseTask<?> task) {
		List<BaseTask<?>> groupTasks = this.groupTasks.get(task.getGroupName());
		if (groupTasks != null && !groupTasks.isEmpty()) {
			for (BaseTask<?> baseTask : groupTasks) {
				if (baseTask.equals(task)) {
					return baseTask;
				}
			}
		}
		return null;
	}

	public void remove(BaseTask<?> task) {
		List<BaseTask<?>> groupTasks = this.groupTasks.get(task.getGroupName());
		if (groupTasks != null && !groupTasks.isEmpty()) {
			groupTasks.remove(task);
			// The group entry is dropped once its last task is removed.
			if (groupTasks.isEmpty()) {
				this.groupTasks.remove(task.getGroupName());
			}
		}
	}

	/**
	 * get the task list of the group, creating it if absent
	 */
	public List<BaseTask<?>> getOrCreateGroup(String groupName) {
		// This check-then-put is not atomic; it relies on being called from the scheduler's
		// handler thread.
		List<BaseTask<?>> taskList = groupTasks.get(groupName);
		if (taskList == null) {
			taskList = new CopyOnWriteArrayList<>();
			groupTasks.put(groupName, taskList);
		}
		return taskList;
	}

	/**
	 * Picks a random group, falling back to the first non-empty group
	 */
	public List<BaseTask<?>> pickGroup() {
		Collection<List<BaseTask<?>>> values = groupTasks.values();
		if (values.isEmpty()) {
			return null;
		}
		int count = 0;
		// Uniform in [0, size). Example: with 3 groups, position is 0, 1 or 2.
		int position = (int) (Math.random() * values.size());
		List<BaseTask<?>> randomList = null;
		List<BaseTask<?>> fallbackList = null;
		// Stops as soon as both the random group and the first non-empty group are known. If the
		// random group is empty, the first non-empty group is used.
		for (List<BaseTask<?>> taskList : values) {
			//first non-empty group be candidate
			if (fallbackList == null && taskList.size() > 0) {
				fallbackList = taskList;
				if (randomList != null) {
					break;
				}
			}
			if (position == count++) {
				randomList = taskList;
				if (fallbackList != null) {
					break;
				}
			}
		}
		if (randomList == null || randomList.isEmpty()) {
			//take the fallback
			randomList = fallbackList;
		}
		return randomList;
	}

	public void updatePriority(BaseTask<?> task, int priority) {
		//can not update priority if task is not at wait tasks
		if (pendingQueue.isEmpty()) {
			return;
		}
		// Only tasks submitted to the pool could change priority!!!
		if (task.status != Retryable.STATUS_RUNNING)
		{
			return;
		}
		//remove task
		if (pendingQueue.remove(task)) {
			task.priority = priority;
			//resume execution to let task add to pending task pendingQueue
			scheduler.execute(task);
		}
	}

	public void applyToGroup(int action, String group, String task) {
		List<BaseTask<?>> taskList = groupTasks.get(group);
		if (taskList == null || taskList.isEmpty()) {
			return;
		}
		switch (action) {
			/**
			 * This mode raises the priority of tasks in group,
			 * tasks at normal priority are left as they are
			 */
			case 0:
				for (BaseTask<?> baseTask : taskList) {
					// A null task name matches every task in the group.
					if (task == null || task.equals(baseTask.taskName)) {
						if (baseTask.priority == Prioritized.PRIORITY_NORMAL) {
							continue;
						}
						// Adds one, which moves the task ahead in queue order.
						updatePriority(baseTask, baseTask.priority + 1);
					}
				}
				break;
			case 1:
				for (BaseTask<?> baseTask : taskList) {
					if (task == null || task.equals(baseTask.taskName)) {
						// Subtracts one, which moves the task back in queue order.
						updatePriority(baseTask, baseTask.priority - 1);
					}
				}
				break;
			case 2:
				// cancel the task(s) in target group
				for (BaseTask<?> baseTask : taskList) {
					if (task == null || task.equals(baseTask.taskName)) {
						// Only queues a message; the actual cancel runs after this loop has
						// finished.
						scheduler.sendCancel(baseTask);
					}
				}
				break;
		}
	}
}
