/*
 * Holds waiting tasks in insertion order, with every method locked on the queue; poll removes and
 * returns the highest-ranked task.
 */
package com.zallara.ff.base.dialog;

import android.util.Log;

import java.util.LinkedList;

public class PendingEventQueue {

    private LinkedList<QueuedTask> items;

    PendingEventQueue() {
        this.items = new LinkedList<>();
    }

    synchronized void clear() {
        this.items.clear();
    }

    synchronized QueuedTask poll() {
        // Two passes: find the top priority by enum declaration order, then keep the last task
        // holding it, so equal ranks come out newest first, e.g. DEFAULT A then B yields B. An
        // empty list gives null.
        Priority max = Priority.LOWEST;
        for (QueuedTask queuedTask : items) {
            if (queuedTask.priority.compareTo(max) > 0) {
                max = queuedTask.priority;
            }
        }
        QueuedTask target = null;
        for (QueuedTask queuedTask : items) {
            if (queuedTask.priority.compareTo(max) == 0) {
                target = queuedTask;
            }
        }
        this.items.remove(target);
        Log.d("PendingEventQueue", "poll");
        return target;
    }

    synchronized void enqueue(QueuedTask item) {
        if (item == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        Log.d("PendingEventQueue", "enqueue");
        this.items.add(item);
    }

    synchronized void remove(QueuedTask item) {
        this.items.remove(item);
    }
}
