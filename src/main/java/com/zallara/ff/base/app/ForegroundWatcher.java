package com.zallara.ff.base.app;

import com.syvilor.common.tinkerpatch.TinkerPatchCallback;
import com.syvilor.common.util.lifecycle.AppForegroundStateManager;

/**
 * 补丁安装成功时应用在前台, 等应用退到后台或退出后再重启进程
 */
public class ForegroundWatcher implements AppForegroundStateManager.ForegroundListener {

    private final TinkerPatchCallback callback;

    public ForegroundWatcher(TinkerPatchCallback callback) {
        this.callback = callback;
    }

    /**
     * Once the app is in the background, onInstallPatchSuccess runs again and now takes its
     * background branch, which restarts the process.
     */
    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState appForegroundState) {
        if (appForegroundState == AppForegroundStateManager.AppForegroundState.BACKGROUND) {
            callback.onInstallPatchSuccess();
        }
    }

    @Override
    public void onAppExit() {
        callback.onInstallPatchSuccess();
    }
}
