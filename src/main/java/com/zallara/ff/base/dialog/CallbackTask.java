/*
 * A queued task that runs a callback instead of showing a dialog; the queue advances only after
 * release is called with it or an ENFORCE task preempts it.
 */
package com.zallara.ff.base.dialog;

public class CallbackTask extends QueuedTask {

    public interface Callback {
        void run(CallbackTask task);
    }

    public Callback callback;

    private CallbackTask(Priority priority, Callback callback) {
        super(priority);
        this.callback = callback;
    }

    public static CallbackTask create(Priority priority, Callback callback) {
        return new CallbackTask(priority, callback);
    }
}
