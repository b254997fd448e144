/*
 * Feeds a Tinker PatchResult into TinkerPatchResultService through Robolectric's intent service
 * controller, then checks the effect on the raw patch file and on the manager's callback. A failed
 * result leaves the file in place and does not call onInstallPatchSuccess; a successful one
 * deletes the file and calls it once.
 */
package com.syvilor.common.tinkerpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TinkerPatchResultServiceTest {
    /**
     * A one-element array lets the anonymous callback increment the count.
     */
    private final int[] installed = {0};

    private File deliver(boolean success) throws Exception {
        File raw = File.createTempFile("patch", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = raw.getPath();
        // The result travels under the extra key defined by DefaultTinkerResultService.
        Intent intent = new Intent().putExtra(DefaultTinkerResultService.RESULT_EXTRA, result);
        Robolectric.buildIntentService(TinkerPatchResultService.class, intent).create().handleIntent();
        return raw;
    }

    @Test
    public void successfulPatchDeletesRawFileAndNotifiesCallback() throws Exception {
        // The callback is registered with the manager before any result arrives, because the
        // service reports success through it.
        TinkerPatchManager.getInstance().init(RuntimeEnvironment.getApplication(), null, new TinkerPatchCallback() {
            @Override
            public void onInstallPatchSuccess() {
                installed[0]++;
            }

            @Override
            public void onLoadResult(int result, long costTime) {
            }
        });
        assertTrue(deliver(false).exists());
        assertEquals(0, installed[0]);
        assertFalse(deliver(true).exists());
        assertEquals(1, installed[0]);
    }
}
