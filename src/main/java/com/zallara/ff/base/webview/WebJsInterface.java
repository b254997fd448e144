/*
 * Exposes postMessage to page JavaScript. Each call is logged and handed to the inherited
 * dispatch, which resolves module and method against the action list given at construction. The
 * dispatch result string goes straight back to the JavaScript caller.
 */
package com.zallara.ff.base.webview;

import android.webkit.JavascriptInterface;

import app.Logger;
import app.bridge.WebContext;
import bridge.web.js.core.dispatch.JsBridgeInterface;

import com.syvilor.common.web.dispatch.bean.ActionBean;

import java.util.List;

import lib.frame.core.web.js.JsHandler;

/**
 * WebView与JS交互类
 */
public class WebJsInterface extends JsBridgeInterface implements JsHandler {

    public WebJsInterface(WebContext view, List<ActionBean> bridgeActions) {
        super(view, bridgeActions);
    }

    /**
     * JS调用原生的入口
     *
     * @param module   模块名
     * @param method   方法名
     * @param params   参数
     * @param callBack 回调
     * @return 分发结果
     */
    @JavascriptInterface
    public String postMessage(String module, String method, String params, String callBack) {
        // Logs all four arguments, params included, before dispatch.
        Logger.getInstance().log(String.format("postMessage module: %s method: %s params: %s callback: %s",
                module, method, params, callBack));
        return super.dispatch(module, method, params, callBack);
    }
}
