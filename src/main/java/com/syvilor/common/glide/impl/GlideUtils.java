/*
 * Main-thread and process helpers for the Glide layer. All posting and removal goes through one
 * shared Handler bound to the main looper. isNotMainProcess compares the current process name,
 * found by matching this pid among the running app processes, with the package name.
 */
package com.syvilor.common.glide.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

final class GlideUtils {
    /**
     * Created when the class loads; because it is bound to the main looper, its runnables run on
     * the UI thread whichever thread posts them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void removeFromMainThread(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static boolean isNotMainProcess(Context context) {
        // A secondary process named app:worker in package app gives true. A null process name also
        // gives true, because TextUtils.equals(null, name) is false.
        return !TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    public static void postToMainThreadDelayed(final Runnable runnable, long delayMillis) {
        // The handler queues this wrapper and not the caller's runnable, so
        // removeFromMainThread(runnable) does not remove a task posted through this method.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable from the task is caught here, so it never reaches the main
                    // looper.
                    runnable.run();
                } catch (Throwable t) {
                    // errors of the delayed task are ignored
                }
            }
        }, delayMillis);
    }

    public static String getCurrentProcessName(Context context) {
        // The pid is matched against each running app process to find this process's name.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // Null when no ActivityManager or process list exists, or no running process matches this pid.
        return null;
    }

}
