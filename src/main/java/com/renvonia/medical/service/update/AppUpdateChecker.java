/*
 * Checks the server for a newer app version and queues an update dialog. checkUpdate asks
 * VersionChecker for version info. handleVersionInfo caches that info and skips devices below the
 * required SDK level. When the version is newer and prompting is on, it posts showUpdateDialog to
 * the main thread, which enqueues a DialogDispatcher task that creates the dialog and releases the
 * task when the dialog is dismissed.
 */
package com.renvonia.medical.service.update;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.renvonia.medical.service.update.data.VersionChecker;
import com.renvonia.medical.service.update.data.model.VersionInfo;
import com.syvilor.common.util.LogUtil;
import app.web.util.ThreadUtils;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dialog.DialogDispatcher;
import com.zallara.ff.base.dialog.DialogTask;
import com.zallara.ff.base.dialog.Priority;

/**
 * APP更新
 */
public class AppUpdateChecker implements UpdateChecker {

    private VersionChecker updateRepository;

    public AppUpdateChecker() {
        updateRepository = new VersionChecker();
    }

    private void showUpdateDialog(Activity activity){
        if (activity == null) {
            return;
        }

        DialogTask dialogTask = DialogTask.create(Priority.DEFAULT, new DialogTask.DialogCreator() {
            @Override
            public BasePageContext createDialog(DialogTask dialogTask) {
                // The activity must be a FragmentActivity here because of this cast; UpdateAction
                // checks for that before calling.
                TempDialogFragment dialogFragment = UpdateDialog.show((FragmentActivity) activity);
                dialogFragment.setOnDismissListener(new TempDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Pairs the enqueue below with a release, so the dispatcher task ends when
                        // the user closes the dialog.
                        DialogDispatcher.getInstance().release(dialogTask);
                    }
                });
                return dialogFragment;
            }
        });
        DialogDispatcher.getInstance().enqueue(dialogTask);
    }


    @Override
    public void checkUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        updateRepository.checkVersion(new ResultCallback<VersionInfo>() {
            @Override
            public void onResult(@Nullable VersionInfo versionInfo) {
                handleVersionInfo(activity, versionInfo);
            }
        });
    }

    private void handleVersionInfo(Activity activity, VersionInfo versionInfo) {
        if (versionInfo == null) {
            LogUtil.log("update - App版本数据异常");
            return;
        }

        // Caching happens before the SDK and version checks, so UpdateViewModel can load this info
        // with loadVersionInfo when the dialog opens.
        AppUpdateUtils.saveVersionInfo(versionInfo);

        // 版本兼容
        if (Build.VERSION.SDK_INT < versionInfo.miniSdkVersion) {
            LogUtil.log("update - 系统版本过低，不支持更新");
            return;
        }

        // 大版本检查
        boolean hasNewVersion = AppUpdateUtils.hasNewVersion(activity, versionInfo.newVersion);
        if (hasNewVersion && versionInfo.promptUpdate) {
            // The result callback is not assumed to be on the main thread, so the dialog is shown
            // through postToMain.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(activity);
                }
            });
        }
    }
}
