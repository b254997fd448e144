/*
 * Base for scheduler tasks; its priority decides the order they leave the queue.
 */
package com.zallara.ff.base.dialog;

/**
 * 描述: 调度器队列中的任务, 按优先级出队
 */
public abstract class QueuedTask {

    public Priority priority;

    protected QueuedTask(Priority priority) {
        this.priority = priority;
    }
}
