/*
 * Helpers for posting work to the main thread, plus a per-thread record of which task a thread is
 * running. BaseTask.run calls setContext with the task's group and name, so getContext on that
 * pool thread returns them during the task. postDelayed catches and logs anything the posted
 * runnable throws. getProcessName finds this process's name by matching its pid in
 * ActivityManager's running-process list.
 */
package com.syvilor.common.taskscheduler.d;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

class ThreadUtil
{
	/**
	 * A value stays on a pool thread after its task ends, until the next setContext or
	 * clearContext.
	 */
	private static ThreadLocal<TaskContext> contextHolder = new ThreadLocal<TaskContext>();
	/**
	 * Bound to the main looper when the class loads.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static TaskContext getContext()
	{
		return contextHolder.get();
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void clearContext()
	{
		contextHolder.remove();
	}

	public static void postToMain(Runnable task)
	{
		mainHandler.post(task);
	}

	public static void cancelMain(Runnable task)
	{
		mainHandler.removeCallbacks(task);
	}

	public static void setContext(String groupName, String taskName)
	{
		contextHolder.set(new TaskContext(groupName, taskName));
	}

	public static boolean isOtherProcess(Context context) {
		// True when the process name differs from the package name, as in a "pkg:remote" process.
		// It is also true when the name is null.
		return !TextUtils.equals(getProcessName(context), context.getPackageName());
	}

	/**
	 * Posts the task to the main thread after a delay, logging any exception it throws
	 */
	public static void postDelayed(final Runnable task, long delayMillis) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Throwable t) {
					// String.valueOf turns a null message into "null".
					Log.e("ThreadUtil", String.valueOf(t.getMessage()));
				}
			}
		};
		mainHandler.postDelayed(r, delayMillis);
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes == null) {
				// A null process list gives a null name, which isOtherProcess counts as another
				// process.
				return null;
			}
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					processName = info.processName;
					break;
				}
			}
		}
		return processName;
	}

	public static class TaskContext {
		public String taskName;
		public String groupName;

		public TaskContext(String groupName, String taskName) {
			this.taskName = taskName;
			this.groupName = groupName;
		}
	}
}
