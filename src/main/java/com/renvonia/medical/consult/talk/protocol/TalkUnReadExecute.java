/*
 * Bridge call that answers the web page with the consultation unread count. It looks the count up
 * through the service registry.
 */
package com.renvonia.medical.consult.talk.protocol;

import androidx.annotation.NonNull;

import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.im.ImLoginService;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;

/**
 * tools.queryUnRead：问诊消息未读数 {resultCode, count}，未登录 IM 时为 0
 */
public class TalkUnReadExecute extends BaseJsAction<Object> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object params) {
        ImLoginService imService = MisManager.getService(ImLoginService.class);
        Map<String, Object> result = new HashMap<>();
        // Falls back to 0 when the IM service is not registered or not logged in, so the count is
        // read only on a connected client.
        result.put("count", imService != null && imService.isLoginIm() ? imService.queryUnReadMessageCount() : 0);
        return callbackBizResult(callback, STATE_SUCCESS, result);
    }
}
