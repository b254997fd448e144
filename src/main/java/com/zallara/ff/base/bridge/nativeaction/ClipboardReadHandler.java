/*
 * Reads the current clipboard text through ClipboardUtils and answers the bridge call with success
 * and a map whose text entry holds it; the call's own data is not read.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.ClipboardUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class ClipboardReadHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object data) {
        String copyText = ClipboardUtils.getText(container.getContext());
        Map<String, Object> map = new HashMap<>();
        map.put("text", copyText);
        return callbackBizResult(callback, STATE_SUCCESS, map);
    }
}
