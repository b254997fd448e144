/*
 * Lets a page switch shake detection on or off and be told when the device is shaken. One
 * ShakeDetector is created on the first call and kept across later calls. The shakeEnabled flag,
 * shared with the lifecycle hooks, decides whether detection restarts when the host resumes after
 * a stop.
 */
package com.zallara.ff.base.bridge.device;

import androidx.annotation.NonNull;

import com.syvilor.common.util.ShakeDetector;
import com.zallara.ff.base.f.b.ShakeParam;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import app.web.callback.Callback2;

public class ShakeHandler extends BaseJsAction<ShakeParam> {

    private ShakeDetector shakeDetector;
    /**
     * The last switch value the page asked for; onStop leaves it untouched so onResume can restore
     * detection.
     */
    private boolean shakeEnabled;

    @Override
    protected void onResume() {
        super.onResume();
        if (shakeDetector != null && shakeEnabled) {
            shakeDetector.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer, Callback2 callBack, ShakeParam param) {
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(webContainer.getActivity()).setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    // Each shake first fires the ondeviceshake event, then answers the stored
                    // callback.
                    executeNotifyEvent("ondeviceshake");
                    // the detector outlives the call that made it: answer the page that asked last
                    callbackBizSuccess(ShakeHandler.this.callBack);
                }
            });
        }
        // Every call applies its switch, not only the first one.
        shakeEnabled = param.enabled;
        if (shakeEnabled) {
            shakeDetector.start();
        } else {
            shakeDetector.stop();
        }

        return success(callBack);
    }
}
