/*
 * Copies the text field of the call's JSON object to the clipboard and answers success. It answers
 * fail when the text is empty or ClipboardUtils.setText returns false.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.alibaba.fastjson.JSONObject;
import com.syvilor.common.util.ClipboardUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class ClipboardWriteHandler extends BaseJsAction<JSONObject> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, JSONObject params) {
        String copyText = params.getString("text");
        // Because of the short-circuit order, an empty text never reaches the clipboard.
        if (TextUtils.isEmpty(copyText) || !ClipboardUtils.setText(container.getContext(), copyText)) {
            return callbackBizFail(callback);
        }

        return callbackBizSuccess(callback);
    }

}
