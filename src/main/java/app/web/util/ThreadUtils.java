package app.web.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 多线程切换工具类
 */
public final class ThreadUtils {

    /**
     * 主线程Handler
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());


    /**
     * 是否运行在主线程
     *
     * @return 是否为主线程
     */
    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, which counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * 移除任务
     *
     * @param runnable 任务
     */
    public static void removeTask(Runnable runnable) {
        // Only removes runnables posted directly. postDelayed wraps its task, so those cannot be
        // removed with the original runnable.
        MAIN_HANDLER.removeCallbacks(runnable);
    }


    /**
     * 主线程执行
     *
     * @param runnable 主线程执行任务
     */
    public static void postToMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }


    /**
     * 是否其他进程
     *
     * @param context 上下文对象
     * @return 是否其他进程
     */
    public static boolean isOtherProcess(Context context) {
        // Also true when the process name cannot be found, since null never equals the package
        // name.
        return !TextUtils.equals(getProcessName(context), context.getPackageName());
    }


    /**
     * 延时任务
     *
     * @param runnable 延时任务
     * @param millis   延时
     */
    public static void postDelayed(final Runnable runnable, long millis) {
        // Wrapped so a throwing task prints its stack trace instead of propagating on the main
        // thread.
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, millis);

    }


    /**
     * 获取当前进程的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
            if (processInfo == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfo) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when there is no ActivityManager or process list, or no process entry matches this pid.
        return null;
    }
}
