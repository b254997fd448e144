package com.zallara.ff.base.dialog;

public class CallbackTask extends QueuedTask {

    public interface Callback2 {
        void run(CallbackTask task);
    }

    /**
     * Runs on the dispatcher's thread and must call release(task), or the queue stops.
     */
    public Callback2 callback;

    private CallbackTask(Priority priority, Callback2 callback) {
        super(priority);
        this.callback = callback;
    }

    public static CallbackTask create(Priority priority, Callback2 callback) {
        return new CallbackTask(priority, callback);
    }
}
