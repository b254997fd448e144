/*
 * Logs the user out on a web page's request. When a user is logged in, it calls onLogout on the
 * login service and resets the web view's user agent from a freshly built request header. When no
 * one is logged in, it only reports success.
 */
package com.renvonia.medical.service.login.action;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.http.model.RequestHeader;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class LogoutAction extends  BaseJsAction {
    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object result) {

        LoginService service = MisManager.getService(LoginService.class);

        if(!service.isLoggedIn()){
            return callbackBizSuccess(callback);
        }

        service.onLogout();

        container.getWebView().getSettings().setUserAgent(RequestHeader.refreshInstance(false).toString());
        return callbackBizSuccess(callback);
    }
}
