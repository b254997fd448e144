package com.zallara.ff.base.webview;

import android.webkit.JavascriptInterface;

import bridge.web.js.core.BridgeLogger;
import bridge.web.js.core.dispatch.JsBridgeInterface;
import bridge.web.js.core.view.WebHost;

import com.syvilor.common.web.dispatch.bean.JsProtocol;

import java.util.List;

/**
 * WebView与JS交互类
 */
public class WebJsInterface extends JsBridgeInterface {

    public WebJsInterface(WebHost view, List<JsProtocol> bridgeActions) {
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
        // Every call from the page is logged with all four arguments, including params, before it
        // is dispatched.
        BridgeLogger.getInstance().log(String.format("postMessage module: %s method: %s params: %s callback: %s",
                module, method, params, callBack), new Object[0]);
        // The base class routes the call to the handler registered for module and method. The
        // returned string goes back to the JS caller.
        return super.dispatch(module, method, params, callBack);
    }
}
