/*
 * Captures the web view as a base64 image asynchronously and answers the page later. doExecute
 * starts ScreenshotHelper and returns the callback at once. onSuccess sends the image under
 * "screenShot" with STATE_SUCCESS, and onFail sends a business failure. A null options bean gives
 * an argument error, and no capture is started.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.ScreenshotOptions;
import com.zallara.ff.base.f.c.ScreenshotHelper;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页截图
 *
 */
public class ScreenshotAction extends BaseJsAction<ScreenshotOptions> {

    @NonNull
    @Override
    protected Callback2 doExecute(final WebContainer view, final Callback2 callback, ScreenshotOptions bean) {
        if (bean == null)
            return fail_arg_error(callback);

        ScreenshotHelper.captureBase64Async(view.getWebView(), bean, new ScreenshotHelper.ScreenshotCallback() {
            @Override
            public void onSuccess(String base64) {
                Map<String, Object> map = new HashMap<>();
                map.put("screenShot", base64);
                callbackBizResult(callback, STATE_SUCCESS, map);
            }

            @Override
            public void onFail() {
                callbackBizFail(callback);
            }
        });
        return callback;
    }

}
