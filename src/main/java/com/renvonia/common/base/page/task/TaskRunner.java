/*
 * Contract, implemented by DefaultTaskRunner, for submitting work to the task scheduler and
 * getting a TaskBuilder handle back, and for cancelling, promoting or demoting tasks by handle,
 * tag or group.
 */
package com.renvonia.common.base.page.task;

import com.syvilor.common.taskscheduler.d.TaskBuilder;
import com.syvilor.common.taskscheduler.d.TaskCallback;

public interface TaskRunner {
    TaskBuilder enqueueRunnable(Runnable runnable);

    TaskBuilder enqueueTask(TaskCallback taskCallback);

    TaskBuilder postTask(TaskCallback taskCallback);

    void cancelTask(TaskBuilder builder);

    void cancelGroup(String group);

    void demoteGroup(String group);

    void promoteGroup(String group);

    void cancelTask(String tag, String group);

    String callerTag();
}
