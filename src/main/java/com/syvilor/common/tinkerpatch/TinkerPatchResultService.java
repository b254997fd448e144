package com.syvilor.common.tinkerpatch;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * 直接继承DefaultTinkerResultService
 */
public class TinkerPatchResultService extends DefaultTinkerResultService {
    private static final String TAG = "TinkerPatchResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // On a null result nothing is killed or deleted.
        if (result == null) {
            TinkerLog.e(TAG, "TinkerPatchResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "TinkerPatchResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        //if success, delete the raw patch file
        if (result.isSuccess) {
            // The raw patch file is removed only on success; after a failure it is kept.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            //the result passed from service will contain all the information,just check the result.
            if (checkIfNeedKill(result)) {
                // The callback fires only when checkIfNeedKill is true; otherwise this patch
                // version is already installed.
                TinkerPatchManager.getInstance().getCallback().onInstallPatchSuccess();
            } else {
                TinkerLog.i(TAG, "I have already install the same patch version!");
            }
        }
    }
}
