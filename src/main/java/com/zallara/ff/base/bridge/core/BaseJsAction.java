/*
 * Base for native actions called from web pages. doExecute(WebContext, ...) stores the callback
 * and the page's WebContainer, hooks the handler once into a BaseWebViewActivity's lifecycle, and
 * forwards to the subclass's container-typed doExecute. Subclasses answer the page through the
 * callbackBiz* helpers, which wrap a result code (and an optional message or map) and pass it to
 * success. They push events to the page with callWeb or executeNotifyEvent. Those calls, and
 * onActivityResult, read mWeb, so doExecute must have run first.
 */
package com.zallara.ff.base.bridge.core;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import app.bridge.WebContext;
import app.web.handler.BaseWebHandler;

import com.syvilor.common.web.dispatch.bean.JsCall;
import com.syvilor.common.web.dispatch.bean.WebResult;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;
import com.zallara.ff.base.web.biz.viewmodel.WebResult2;
import com.zallara.ff.base.webview.LifecycleListener;
import com.zallara.ff.base.webview.WebContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * JS ADAPTER 基类
 */
public abstract class BaseJsAction<P> extends BaseWebHandler<P> {

    /**
     * Codes sent to the page in WebResult2.resultCode.
     */
    public static final int STATE_CANCEL = 99;
    public static final int STATE_FAIL = 1;
    public static final int STATE_SUCCESS = 0;

    protected Callback2 callBack;
    /**
     * Container of the most recent doExecute call; it is null until the first call.
     */
    protected WebContainer mWeb;

    /**
     * Activities this handler has already given a LifecycleListener. Set.add returns false for a
     * known activity, which prevents duplicate listeners. Weak keys mean the set does not keep
     * finished activities reachable.
     */
    private final Set<BaseWebViewActivity> mLifecycleHosts =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BaseWebViewActivity, Boolean>()));

    /**
     * Subclass entry point, called after mWeb and callBack are set; it must return a non-null
     * callback.
     */
    @NonNull
    protected abstract Callback2 doExecute(final WebContainer container, Callback2 callBack, P data);


    protected void onActivityResult(WebContainer container, Callback2 callBack, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResult(WebContext context, Callback2 callBack, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, callBack, requestCode, resultCode, data);
        // Passes the container cached by the last doExecute to the subclass hook, not the context
        // argument.
        onActivityResult(this.mWeb, callBack, requestCode, resultCode, data);
    }


    protected void onDestroy() {
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * The default of false reports the back key as not consumed.
     */
    protected boolean onKeyBackDown() {
        return false;
    }

    /**
     * Returns a new listener on each call; doExecute registers one only once per activity.
     */
    private LifecycleListener getLifecycle() {
        return new LifecycleListener() {
            @Override
            public void destroy() {
                BaseJsAction.this.onDestroy();
            }

            @Override
            public void stop() {
                BaseJsAction.this.onStop();
            }

            @Override
            public void resume() {
                BaseJsAction.this.onResume();
            }

            @Override
            public void pause() {
                BaseJsAction.this.onPause();
            }

            @Override
            public boolean handleBackKey() {
                return BaseJsAction.this.onKeyBackDown();
            }
        };
    }


    @Override
    protected Callback2 success(Callback2 cb) {
        // Sends an empty object as the success payload through the inherited doInvoke.
        return this.doInvoke(cb, WebResult.success(new Object()));
    }


    @Override
    public Callback2 doExecute(WebContext context, Callback2 callBack, P data) {
        this.callBack = callBack;
        // Registers the listener only for a BaseWebViewActivity, and only the first time that
        // activity is seen.
        if (context.getActivity() instanceof BaseWebViewActivity
                && mLifecycleHosts.add((BaseWebViewActivity) context.getActivity())) {
            ((BaseWebViewActivity) context.getActivity()).addLifecycle(getLifecycle());
        }
        // A context that does not implement WebContainer makes this cast throw ClassCastException.
        this.mWeb = (WebContainer) context;
        return doExecute((WebContainer) context, callBack, data);
    }


    /**
     * Sets only resultCode on a fresh WebResult2; for example, callbackBizCancel sends resultCode
     * 99.
     */
    protected Callback2 callbackBizResult(Callback2 callBack, int resultCode) {
        WebResult2 webResult = new WebResult2();
        webResult.resultCode = resultCode;
        return success(callBack, webResult);
    }

    protected Callback2 callbackBizSuccess(Callback2 callBack) {

        return callbackBizResult(callBack, STATE_SUCCESS);

    }


    protected Callback2 callbackBizFail(Callback2 callBack) {
        return callbackBizResult(callBack, STATE_FAIL);

    }

    protected Callback2 callbackBizCancel(Callback2 callBack) {
        return callbackBizResult(callBack, STATE_CANCEL);
    }

    protected Callback2 callbackBizResult(Callback2 callBack, int resultCode, String resultMsg) {
        return success(callBack, new WebResult2(resultCode, resultMsg));
    }

    protected Callback2 callbackBizResult(Callback2 callBack, WebResult2 result) {
        return success(callBack, result);
    }

    /**
     * resultMap must not be null, or putAll throws. Its entries are copied after resultCode, so a
     * "resultCode" key in resultMap replaces the given code: code 0 with {resultCode: 1} sends 1.
     */
    protected Callback2 callbackBizResult(Callback2 callBack, int resultCode, Map<String, Object> resultMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", resultCode);
        map.putAll(resultMap);
        return success(callBack, map);
    }


    protected boolean callWeb(JsCall jsCall) {
        return mWeb.callJs(jsCall);
    }

    protected boolean executeNotifyEvent(Object... args) {
        // Asks the page to run WinJSBridge.trigger with args, and returns what callJs reports.
        JsCall jsCall = JsCall.create("WinJSBridge.trigger", args);
        return mWeb.callJs(jsCall);
    }


}
