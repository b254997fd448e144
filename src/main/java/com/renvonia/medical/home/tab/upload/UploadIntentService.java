/*
 * Background worker that, for each queued intent, looks up the scan upload service from MisManager
 * and triggers its onComplete; the intent's contents are not read.
 */
package com.renvonia.medical.home.tab.upload;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.listener.ScanStateListener;
import com.syvilor.common.util.LogUtil;

/**
 * 连上WiFi后上传口腔扫描的本地图片：交给问诊模块注册的ScanStateListener（ScanUploader）同步
 *
 */
public class UploadIntentService extends IntentService {

    public UploadIntentService() {
        super("UploadIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ScanStateListener uploader = MisManager.getService(ScanStateListener.class);
        // 问诊模块未注册时没有可上传的记录
        if (uploader == null) {
            LogUtil.d("UploadIntentService: no ScanStateListener registered");
            return;
        }
        // IntentService runs this on its worker thread one intent at a time, so onComplete is
        // called off the main thread.
        uploader.onComplete();
    }
}
