/*
 * Drives the oral photo page: init stores the current user id in userIdData and starts the device
 * preview through wifination, stopPreview stops it, and a main-thread Handler runs the recording
 * clock. startRecordingTimer posts a one-second task that counts remainingSeconds down and shows
 * the elapsed time; when the count goes below zero it calls stopVideoAct on the attached activity.
 * release cancels any pending tick and runs before each new timer.
 */
package com.renvonia.medical.consult.scan.model;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.joyhonest.wifination.wifination;
import com.renvonia.medical.consult.scan.ui.TakePhotoActivity;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;

/**
 * 口腔拍照：设备预览、录像倒计时
 */
public class TakePhotoModel extends BizViewModel {
    /**
     * 录像最长 59 秒
     */
    private static final int MAX_RECORD_SECONDS = 59;

    public MutableLiveData<String> userIdData = new MutableLiveData<>();

    private TakePhotoActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 59 at each timer start; reaches -1 when the clock runs out.
     */
    private int remainingSeconds = MAX_RECORD_SECONDS;
    private Runnable timerTask;

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onNetErrorViewClick() {
    }

    public void attach(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void detach(TakePhotoActivity activity) {
        this.activity = null;
    }

    /**
     * 读取当前用户，打开设备预览（画面经 "ReceiveBMP" 发到页面）
     */
    public void init(TakePhotoActivity activity) {
        userIdData.setValue(CacheManager.accountCache.get("user_id"));
        wifination.naInit("");
    }

    public void stopPreview() {
        wifination.naStop();
    }

    public void release() {
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    /**
     * 显示录制中的倒计时，到时自动结束录像
     */
    public void startRecordingTimer(final TextView textView) {
        // Cancelling first keeps two tick chains from running at once when recording restarts.
        release();
        remainingSeconds = MAX_RECORD_SECONDS;
        textView.setVisibility(View.VISIBLE);
        textView.setText("0:00");
        // 每秒先减剩余秒数再显示，显示的秒数与保存的时长(59 - 剩余)一致
        timerTask = new Runnable() {
            @Override
            public void run() {
                remainingSeconds--;
                // Trace: the first tick turns 59 into 58 and shows 0:01; at 0 it shows 0:59; the
                // 60th tick reaches -1 and ends recording, about sixty seconds after the start.
                if (remainingSeconds < 0) {
                    timerTask = null;
                    // If the activity has detached by then, the clock just stops.
                    if (activity != null) activity.stopVideoAct();
                    return;
                }
                int second = MAX_RECORD_SECONDS - remainingSeconds;
                textView.setText(second < 10 ? "0:0" + second : "0:" + second);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(timerTask, 1000);
    }

    public void stopRecordingTimer(TextView textView) {
        release();
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }
}
