/*
 * Runs app start-up and reacts when a hot patch installs. onBaseContextAttached installs MultiDex,
 * queues AsyncInitTask on TaskExecutor and registers this object as the TinkerPatchManager
 * callback. onCreate sets up AppContext and then runs InitialTask. onInstallPatchSuccess kills the
 * process at once when the app is in the background; otherwise it waits on ForegroundWatcher.
 */
package com.zallara.ff.base.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.eastwood.common.autoinject.AutoTarget;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.syvilor.common.tinkerpatch.TinkerPatchCallback;
import com.syvilor.common.tinkerpatch.TinkerPatchManager;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.executor.TaskExecutor;
import com.syvilor.common.util.lifecycle.AppForegroundStateManager;
import com.zallara.ff.base.initial.InitialTask;

@Keep
public class BaseApplicationLike extends DefaultApplicationLike implements TinkerPatchCallback {

    /**
     * This listener is registered only when a patch installs while the app is in the foreground.
     */
    AppForegroundStateManager.ForegroundListener foregroundListener = new ForegroundWatcher(this);

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // MultiDex is installed before the async task and the patch manager start, so classes in
        // secondary dex files can load.
        MultiDex.install(base);

        TaskExecutor.getInstance().execute(new AsyncInitTask(this, base));

        // AppContext is set only in onCreate, so the Application comes from the delegate here.
        TinkerPatchManager.getInstance().init(getApplication(), this, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // AppContext is set before onApplicationCreate, so it is ready when InitialTask runs.
        AppContext.init(getApplication());
        onApplicationCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @AutoTarget(name = "onApplicationCreate")
    void onApplicationCreate() {
        InitialTask task = new InitialTask();
        task.shoot();
    }

    @Override
    public void onInstallPatchSuccess() {
        // While the app is visible, the process is not killed here; the action is left to the
        // listener.
        if (AppForegroundStateManager.getInstance().isForeground()) {
            AppForegroundStateManager.getInstance().addListener(foregroundListener);
        } else {
            LogUtil.i("now app is in background, just restart process");
            // Killing its own process ends the app, and Tinker loads the installed patch on the
            // next start.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onLoadResult(int result, long costTime) {
        // Only logs the load result code and time taken.
        LogUtil.i("tinker patch install result," + result + " cost," + costTime);
    }
}
