// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib), which no registry serves: the service that
// receives a patch result in the extra "result_extra".
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {
    public static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /**
     * True unless the running process has already loaded this patch; no patch is ever loaded here.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        return true;
    }
}
