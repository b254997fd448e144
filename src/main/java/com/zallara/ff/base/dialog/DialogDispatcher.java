/*
 * Runs queued dialog and callback tasks one at a time, highest priority first, on the looper of
 * the thread that first calls getInstance. Each pass polls one task, marks it current and then
 * builds its dialog or runs its callback. The next pass is posted only by release with the current
 * task, or by an ENFORCE task preempting a lower one.
 */
package com.zallara.ff.base.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvonia.common.base.page.BasePageContext;

/**
 * 描述: 弹框(对话框、提示框等) 调度器
 */
public class DialogDispatcher extends Handler {
    private static DialogDispatcher instance;

    private final PendingEventQueue queue;
    private QueuedTask current;
    /**
     * True from the first enqueue until a pass finds the queue empty, so enqueue posts at most one
     * starting message.
     */
    private boolean busy;

    private DialogDispatcher() {
        super(Looper.myLooper());
        this.queue = new PendingEventQueue();
    }

    public static DialogDispatcher getInstance() {
        if (instance == null) {
            instance = new DialogDispatcher();
        }
        return instance;
    }

    public void clear() {
        queue.clear();
    }

    public void enqueue(QueuedTask task) {
        synchronized (this) {
            queue.enqueue(task);
            if (!busy) {
                this.busy = true;
                this.sendMessage(obtainMessage());
            } else if (task.priority == Priority.ENFORCE && current != null && current.priority != Priority.ENFORCE) {
                // Cleared before the dismiss, so the dismissed dialog's release sends no second message.
                QueuedTask preempted = current;
                current = null;
                if (preempted instanceof DialogTask) {
                    DialogTask dialogTask = (DialogTask) preempted;
                    if (dialogTask.dialog != null) {
                        dialogTask.dialog.dismiss();
                    }
                }
                // The preempted task is not requeued; this pass picks the new task, as it is the
                // last-added ENFORCE entry.
                this.sendMessage(obtainMessage());
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Polled again under the lock before busy is cleared, so a task enqueued between the two
        // polls is not left waiting with busy true and no message posted.
        QueuedTask task = queue.poll();
        if (task == null) {
            synchronized (this) {
                task = queue.poll();
                if (task == null) {
                    busy = false;
                    current = null;
                    return;
                }
            }
        }
        current = task;

        if (task instanceof DialogTask) {
            DialogTask dialogTask = (DialogTask) task;
            BasePageContext dialog = dialogTask.creator.createDialog(dialogTask);
            if (dialog == null) {
                // A null dialog is released at once; current was just set to this task, so the
                // next pass gets posted.
                release(dialogTask);
            } else {
                dialogTask.dialog = dialog;
            }
        } else {
            CallbackTask callbackTask = (CallbackTask) task;
            // The callback has to lead to release(task), or the queue stalls until an ENFORCE task
            // arrives.
            callbackTask.callback.run(callbackTask);
        }
    }

    public void release(QueuedTask task) {
        synchronized (this) {
            // Stale or repeated releases, such as one from a preempted dialog's dismissal, are
            // ignored.
            if (task != current) {
                return;
            }
            if (task instanceof DialogTask) {
                DialogTask dialogTask = (DialogTask) task;
                if (dialogTask.dialog != null) {
                    dialogTask.dialog.dismiss();
                    dialogTask.dialog = null;
                }
            }
            current = null;
            busy = true;
            this.sendMessage(obtainMessage());
        }
    }

    /**
     * Only waiting tasks are affected; the current task stays until it is released.
     */
    public void remove(QueuedTask task) {
        queue.remove(task);
    }
}
