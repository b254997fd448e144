/*
 * Starts UploadIntentService after Wi-Fi state-change broadcasts, and turns a burst of them into
 * one start six seconds after the first one.
 */
package com.renvonia.medical.home.tab.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvilor.common.util.LogUtil;
import app.web.util.ThreadUtils;

/**
 * 监听WiFi开关变化
 *
 */
public class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Each receiver has its own flag; it stays true from the first broadcast until the delayed
     * task runs.
     */
    private boolean uploadScheduled = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.STATE_CHANGE")) {
            LogUtil.d("NETWORK_STATE_CHANGED_ACTION变化");
            if (uploadScheduled) {
                return;
            }
            // 会触发好几次，延迟6秒再执行，期间的重复触发被忽略
            uploadScheduled = true;

            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("NETWORK_STATE_CHANGED_ACTION上传");
                    // Cleared before the service starts, so any later broadcast schedules a new
                    // upload.
                    uploadScheduled = false;
                    context.startService(new Intent(context, UploadIntentService.class));
                }
            }, 6000L);
        }

    }
}
