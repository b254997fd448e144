/*
 * Answers a web page's bridge call with the current login state: doExecute asks the registered
 * LoginService whether a user is logged in and returns that flag under the key "isLogin", always
 * with a success state.
 */
package com.renvonia.medical.service.login.action;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class CheckLoginAction extends BaseJsAction<Object> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object result) {
        Map<String, Object> map = new HashMap<>();
        map.put("isLogin", MisManager.getService(LoginService.class).isLoggedIn());
        return callbackBizResult(callback, STATE_SUCCESS, map);
    }
}
