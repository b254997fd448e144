/*
 * Static counterpart of DefaultTaskRunner in which the caller names each task's tag and group
 * instead of taking the tag from the call stack. The private helpers build each TaskBuilder, which
 * is then submitted to the one TaskScheduler instance held in a static field. The enqueue methods
 * submit it non-serial, and postTaskWithTag submits it serial. The returned builder is the handle
 * for cancelTask(TaskBuilder), and the string forms cancel by group and tag.
 */
package com.renvonia.common.base.page.task;

import com.syvilor.common.taskscheduler.d.TaskBuilder;
import com.syvilor.common.taskscheduler.d.TaskCallback;
import com.syvilor.common.taskscheduler.d.TaskScheduler;

public class TaskHelper {
    private static TaskScheduler scheduler = TaskScheduler.getInstance();

    public static void cancelGroup(String group) {
        scheduler.cancelGroup(group);
    }

    public static void cancelDefaultTask(String tag) {
        // Pairs with enqueueTaskDefault: both use the fixed group "dg" together with the given
        // tag.
        scheduler.cancelTask("dg", tag);
    }

    public static void promoteGroup(String group) {
        scheduler.promoteGroup(group);
    }

    private static TaskBuilder buildRunnableWithTag(String tag, String group, Runnable runnable) {
        return TaskBuilder.fromRunnable(runnable)
                .setTaskName(tag)
                .setGroupName(group);
    }

    private static TaskBuilder buildTaskWithTag(String tag, String group, TaskCallback taskCallback) {
        return TaskBuilder.fromCallback(taskCallback)
                .setTaskName(tag)
                .setGroupName(group);
    }

    public static void cancelTask(TaskBuilder builder) {
        scheduler.sendCancel(builder);
    }

    public static void demoteGroup(String group) {
        scheduler.demoteGroup(group);
    }

    public static TaskBuilder enqueueTaskDefault(String group, TaskCallback taskCallback) {
        // The arguments cross over: the parameter named group is passed as the tag, and "dg" is
        // passed as the group. For example, enqueueTaskDefault("sync", cb) creates a task named
        // "sync" in group "dg", which is the task cancelDefaultTask("sync") targets.
        return enqueueTaskWithTag(group, "dg", taskCallback);
    }

    public static TaskBuilder enqueueRunnableWithTag(String tag, String group, Runnable runnable) {
        TaskBuilder taskBuilder = buildRunnableWithTag(tag, group, runnable);
        taskBuilder.setSerialExecute(false);
        scheduler.sendSubmit(taskBuilder);
        return taskBuilder;
    }

    public static TaskBuilder enqueueTaskWithTag(String tag, String group, TaskCallback taskCallback) {
        TaskBuilder taskBuilder = buildTaskWithTag(tag, group, taskCallback);
        taskBuilder.setSerialExecute(false);
        scheduler.sendSubmit(taskBuilder);
        return taskBuilder;
    }

    public static void cancelTask(String tag, String group) {
        // Passes group first and tag second, as TaskScheduler.cancelTask takes them.
        scheduler.cancelTask(group, tag);
    }

    public static TaskBuilder postTaskWithTag(String tag, String group, TaskCallback taskCallback) {
        TaskBuilder taskBuilder = buildTaskWithTag(tag, group, taskCallback);
        taskBuilder.setSerialExecute(true);
        scheduler.sendSubmit(taskBuilder);
        return taskBuilder;
    }
}
