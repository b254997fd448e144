/*
 * Shows the update prompt and download progress, driven by UpdateViewModel's LiveData. bindView
 * finds the views, afterViewBind wires the upgrade and close buttons, and onViewModelObserver
 * fills the version text, moves the progress bar and reacts when the download ends. A forced
 * update hides the close button and blocks cancelling; when its download ends, it exits the
 * process. A normal update dismisses the dialog instead.
 */
package com.renvonia.medical.service.update;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.renvonia.medical.service.R;
import com.renvonia.medical.service.update.data.model.VersionInfo;
import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.page.BizDialogFragment;

public class UpdateDialog extends BizDialogFragment<UpdateViewModel> {
    private TextView versionText;
    private TextView contentText;
    private ProgressBar progressBar;
    private TextView updateButton;
    private ImageView closeButton;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {

        // 更新按钮
        updateButton.setText("立即升级");
        // Switching to the cancel state first replaces this listener, so a second tap cannot start
        // another download.
        updateButton.setOnClickListener(v -> {
            showCancelState();
            getViewModel().startDownload();
        });

        // 关闭按钮
        closeButton.setOnClickListener((v) -> dismiss());
    }

    @Override
    public void bindView(View view) {
        versionText = findViewById(R.id.tv_update_version);
        contentText = findViewById(R.id.tv_update_content);
        progressBar = findViewById(R.id.pb_update_download_progress);
        updateButton = findViewById(R.id.tv_update_update);
        closeButton = findViewById(R.id.iv_update_close);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches outside never close the dialog, even for a normal update.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewModelObserver() {
        // 版本详情信息
        getViewModel().versionLiveData.observe(this, new Observer<VersionInfo>() {
            @Override
            public void onChanged(@Nullable VersionInfo versionInfo) {
                if (versionInfo != null) {
                    boolean isForceUpdate = getViewModel().isForceUpdate;
                    // 强制升级，不可取消
                    setCancelable(!isForceUpdate);
                    closeButton.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
                    // Forced updates show miniVersionUpdateInfo instead of updateInfo.
                    contentText.setText(isForceUpdate ? versionInfo.miniVersionUpdateInfo : versionInfo.updateInfo);
                    // For example, newVersion "2.3.0" is shown as "V2.3.0".
                    String version = "V" + versionInfo.newVersion;
                    versionText.setText(version);
                }
            }
        });

        // 下载进度
        getViewModel().progressLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer progress) {
                if (progress != null) {
                    progressBar.setProgress(progress);
                }
            }
        });

        // 下载完成退出dialog
        getViewModel().downloadDoneLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isForce) {
                // The value is the view model's isForceUpdate, sent after both a successful and a
                // failed download; true exits the app after 1500 ms, using the close button's
                // handler for the delay, and false only dismisses the dialog.
                if (isForce != null) {
                    if (isForce) {
                        closeButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 1500);
                    } else {
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Creates the dialog and commits it to the activity; AppUpdateChecker hands the returned
     * fragment to the dialog queue.
     */
    static UpdateDialog show(FragmentActivity activity) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.commitShow(activity);
        return dialog;
    }

    /**
     * For a forced update the button is recoloured and disabled, so the download cannot be
     * stopped; for a normal update, tapping it cancels the download request through notifyInstall
     * and closes the dialog.
     */
    private void showCancelState() {
        updateButton.setText("取消");
        if (getViewModel().isForceUpdate) {
            // 强制升级
            updateButton.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_03));
            updateButton.setEnabled(false);
        } else {
            // 普通升级
            updateButton.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_05));
            updateButton.setEnabled(true);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewModel().notifyInstall();
                    UpdateDialog.this.dismiss();
                }
            });
        }
    }
}
