/*
 * Submits runnables and callbacks to the TaskScheduler instance as TaskBuilder tasks. Every task
 * goes into the group given at construction and is named from the calling code. The enqueue
 * methods submit with serial execution off, and postTask submits with it on. Each returns the
 * builder, which the caller can later pass to cancelTask. Group and tag operations pass straight
 * through to the scheduler.
 */
package com.renvonia.common.base.page.task;

import com.syvilor.common.taskscheduler.d.TaskBuilder;
import com.syvilor.common.taskscheduler.d.TaskCallback;
import com.syvilor.common.taskscheduler.d.TaskScheduler;
import com.syvilor.common.taskscheduler.text.TaskLabels;

public class DefaultTaskRunner implements TaskRunner {

    private String tag;

    private TaskScheduler scheduler = TaskScheduler.getInstance();

    public DefaultTaskRunner(String tag) {
        this.tag = tag;
    }

    @Override
    public TaskBuilder enqueueRunnable(Runnable runnable) {
        TaskBuilder task = buildRunnableTask(runnable);
        task.setSerialExecute(false);
        scheduler.sendSubmit(task);
        return task;
    }

    private TaskBuilder buildRunnableTask(Runnable runnable) {
        return TaskBuilder.fromRunnable(runnable)
                .setTaskName(callerTag())
                .setGroupName(tag);
    }

    @Override
    public TaskBuilder enqueueTask(TaskCallback taskCallback) {
        TaskBuilder task = buildTask(taskCallback);
        task.setSerialExecute(false);
        scheduler.sendSubmit(task);
        return task;
    }

    private TaskBuilder buildTask(TaskCallback taskCallback) {
        return TaskBuilder.fromCallback(taskCallback)
                .setTaskName(callerTag())
                .setGroupName(tag);
    }

    @Override
    public void cancelTask(TaskBuilder builder) {
        scheduler.sendCancel(builder);
    }

    @Override
    public TaskBuilder postTask(TaskCallback taskCallback) {
        TaskBuilder task = buildTask(taskCallback);
        task.setSerialExecute(true);
        scheduler.sendSubmit(task);
        return task;
    }

    @Override
    public void demoteGroup(String group) {
        scheduler.demoteGroup(group);
    }

    @Override
    public void cancelGroup(String group) {
        scheduler.cancelGroup(group);
    }

    @Override
    public void cancelTask(String tag, String group) {
        // Swaps the argument order: this method takes tag then group, while the scheduler takes
        // group then tag.
        scheduler.cancelTask(group, tag);
    }

    /**
     * Every submit path reaches here through the same frames (caller, enqueue or post method,
     * private builder), so the fixed depth given to TaskLabels lines up for all of them; a direct
     * outside call to callerTag passes through fewer frames.
     */
    @Override
    public String callerTag() {
        // label taken from the caller's stack frame
        return TaskLabels.buildLabel(Thread.currentThread().getStackTrace(), 5);
    }

    @Override
    public void promoteGroup(String group) {
        scheduler.promoteGroup(group);
    }

}
