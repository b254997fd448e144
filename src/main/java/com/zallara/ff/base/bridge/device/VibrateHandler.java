/*
 * Vibrates the device for the time the page passes in TimeoutConfig and reports whether the
 * vibrator service was available.
 */
package com.zallara.ff.base.bridge.device;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.zallara.ff.base.f.b.TimeoutConfig;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import app.web.callback.Callback2;

public class VibrateHandler extends BaseJsAction<TimeoutConfig> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer, Callback2 callBack, TimeoutConfig timeout) {
        Vibrator vibrator = (Vibrator) webContainer.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            // Vibrator.vibrate(long) takes milliseconds and returns without waiting for the
            // vibration to end, so success means it was started.
            vibrator.vibrate(timeout.time);
            return callbackBizSuccess(callBack);
        } else {
            return callbackBizFail(callBack);
        }
    }
}
