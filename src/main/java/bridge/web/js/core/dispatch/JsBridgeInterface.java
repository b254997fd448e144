package bridge.web.js.core.dispatch;

import android.content.Intent;

import app.bridge.WebContext;
import app.web.dispatch.impl.WebDispatcherImpl;
import app.web.params.impl.JsonParamResolver;

import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.syvilor.common.web.dispatch.bean.WebRequest;

import java.util.List;

import lib.frame.core.web.js.JsHandler;

/**
 * JS调用Native的桥：把页面的调用交给分发器，结果经回调返回页面
 */
public class JsBridgeInterface implements JsHandler {

    private WebDispatcherImpl dispatcher;

    public JsBridgeInterface(WebContext host, List<ActionBean> protocols) {
        dispatcher = new WebDispatcherImpl(host, JsonParamResolver.getInstance(), protocols);
    }

    /**
     * 分发页面的调用
     *
     * @param module     模块名
     * @param method     方法名
     * @param params     参数(JSON)
     * @param callbackId 页面的回调id
     * @return null: the answer goes to the page through the callback id
     */
    public String dispatch(String module, String method, String params, String callbackId) {
        dispatcher.dispatch(new WebRequest(module, method, params), callbackId);
        return null;
    }

    /**
     * 系统窗口返回结果，交给发起请求的处理者
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 释放资源
     */
    public void release() {
        dispatcher.release();
    }
}
