/*
 * Logs the user in on a web page's request and then sends the web view to a jump page. An already
 * logged-in user gets success at once. Otherwise the login flow runs and its outcome reaches the
 * page as success, cancel or fail. On success the redirect is first read from the call's data and
 * loaded through the jump endpoint with the token attached.
 */
package com.renvonia.medical.service.login.action;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.tencent.smtt.sdk.WebView;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.service.login.LoginCallback;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginRedirectAction extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object data) {

        if(MisManager.getService(LoginService.class).isLoggedIn()){
            return callbackBizSuccess(callback);
        }

        WebView webView = container.getWebView();

        // The login flow is started through the LoginService in the login package, while the
        // logged-in check and the token come from the one in login2.
        MisManager.getService(com.renvonia.medical.service.login.LoginService.class).login(new LoginCallback() {

            @Override
            public void onSuccess() {

                // The data must be JSON whose "params" field is itself a JSON string holding
                // "redirect", as in {"params":"{\"redirect\":\"x\"}"}; a missing field throws
                // JSONException, which is only printed, and the page still gets success without
                // navigation.
                if(data != null && !StringUtils.isEmpty(data.toString())){
                    try {
                        JSONObject jsdata = new JSONObject(data.toString());
                        String paramStr = jsdata.getString("params");
                        JSONObject params = new JSONObject(paramStr);
                        String redirect = params.getString("redirect");

                        StringBuilder url = new StringBuilder();
                        // Encoding keeps a redirect's own ? and & characters inside the single
                        // redirect parameter.
                        url.append(ApiConfig.BASE_URL).append("duiba").append("/goJumpUrl?").append("redirect=").append(Uri.encode(redirect));
                        // The token goes with the jump page's request alone, not in the user agent
                        // that every site loaded later in this web view would read.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", String.format("Bearer %s", MisManager.getService(LoginService.class).getToken()));
                        webView.loadUrl(url.toString(), headers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackBizSuccess(callback);
            }

            @Override
            public void onCancel() {
                callbackBizCancel(callback);
            }

            @Override
            public void onFail() {
                callbackBizFail(callback);
            }
        });

        // Returned at once; the outcome reaches the page later through the login callbacks.
        return callback;
    }
}
