/*
 * Concrete dispatcher whose callback values are call-id strings. Handlers run, and receive
 * activity results, against the single WebContext given at construction, and every reply target is
 * a DispatchCallback that sends to that context.
 */
package app.web.dispatch.impl;

import android.content.Intent;

import app.bridge.WebContext;
import app.web.callback.DispatchCallback;
import app.web.dispatch.Dispatcher;
import app.web.handler.WebHandler;
import app.web.params.ParamResolver;

import com.syvilor.common.web.dispatch.bean.ActionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDispatcherImpl extends Dispatcher<String> {

    private WebContext context;
    private Map<String, app.web.callback.Callback2> callbackCache;

    public WebDispatcherImpl(WebContext context, ParamResolver resolver, List<ActionBean> actionBeans) {
        super(actionBeans, resolver);
        this.context = context;
        callbackCache = new HashMap<>();
    }

    @Override
    protected void dispatchExecute(WebHandler handler, app.web.callback.Callback2 actionCallback, Object data) {
        handler.doExecute(context, actionCallback, data);
    }

    @Override
    public app.web.callback.Callback2 createCallback(String callBack, String fallbackId) {
        // The caller's id wins; the fallback, which is the bean's call id or the empty string for
        // early failures, is used only when the caller passed null.
        String cid = callBack;
        if (cid == null) {
            cid = fallbackId;
        }
        // One reply target is kept per id, so both createCallback calls in one dispatch, and later
        // requests with the same id, return the same object.
        app.web.callback.Callback2 dispatchCallback = callbackCache.get(cid);
        if (dispatchCallback == null) {
            dispatchCallback = new DispatchCallback(context, cid);
            callbackCache.put(cid, dispatchCallback);
        }
        return dispatchCallback;
    }

    @Override
    protected void dispatchActivityResult(WebHandler handler, app.web.callback.Callback2 callback, int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(context, callback, requestCode, resultCode, data);
    }
}
