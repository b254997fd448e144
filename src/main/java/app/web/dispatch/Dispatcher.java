/*
 * Routes web requests to native handlers. Actions are indexed by module plus action name, and each
 * request's parameter text is converted by the ParamResolver into the action's declared type. A
 * WebHandler built from the matching ActionBean then runs through the subclass's dispatchExecute,
 * and subclasses decide how a reply target is made from the caller's callback value. Handlers that
 * start system screens list request codes in useCode, and the action's reply target is stored
 * under each code so a later onActivityResult can reach the same handler and reply target.
 */
package app.web.dispatch;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import app.Logger;
import app.web.HandlerFactory;
import app.web.handler.WebHandler;
import app.web.params.ParamResolver;
import app.web.util.ThreadUtils;
import app.web.util.TypeResolver;

import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.syvilor.common.web.dispatch.bean.WebRequest;
import com.syvilor.common.web.dispatch.bean.WebResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Dispatcher<Callback> {

    /**
     * 参数解析器
     */
    private ParamResolver paramResolver;

    /**
     * 事件动作缓存
     */
    private Map<String, ActionBean> actionMap;

    /**
     * 启动系统窗口返回结果回调
     */
    protected SparseArray<app.web.callback.Callback2> callbacks;

    private HandlerFactory handlerFactory;

    public Dispatcher(List<ActionBean> actions, ParamResolver paramResolver) {
        actionMap = new HashMap<>();
        handlerFactory = HandlerFactory.getInstance();
        callbacks = new SparseArray<>();
        registerActions(actions);
        this.paramResolver = paramResolver;
    }

    private void registerActions(List<ActionBean> actions) {
        if (actions != null) {
            for (ActionBean action : actions) {
                String module = action.getModule();
                String name = action.getAction();
                // Keys join the two strings with no separator, so module "user" and action "login"
                // give "userlogin"; a later bean with the same pair replaces the earlier one.
                actionMap.put(module + name, action);
            }
        }
    }

    /**
     * 系统窗口返回结果
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        WebHandler handler = handlerFactory.findHandler(requestCode);
        app.web.callback.Callback2 callback;
        // Reads of callbacks hold this object's monitor, matching the writes made in dispatch.
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        // Both lookups must succeed; true is returned only when the result was handed on without
        // throwing, and any throwable is logged instead of propagated.
        if (handler != null && callback != null) {
            try {
                dispatchActivityResult(handler, callback, requestCode, resultCode, data);
                result = true;
            } catch (Throwable throwable) {
                Logger.getInstance().log(throwable);
            }
        }
        return result;
    }

    /**
     * 执行事件动作
     */
    public void dispatch(WebRequest request, Callback callBack) {
        String module = request.getModule();
        String act = request.getAction();
        String param = request.getParams();
        // Reply target for early failures, built with an empty fallback id because no bean is
        // known yet.
        app.web.callback.Callback2 callback = createCallback(callBack, "");

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(act)) {
            callback.invoke(WebResult.failure(9999));
            return;
        }
        ActionBean bean = actionMap.get(module + act);
        if (bean == null) {
            callback.invoke(WebResult.failure(2));
            return;
        }
        Object data = null;
        if (paramResolver != null) {
            Type type = TypeResolver.resolveType(bean.getParamType());
            data = paramResolver.resolve(type, param);
            // A null result, for example from empty parameter text in the URL-encoded resolver, is
            // retried with the text {} so the handler gets an empty value of its type instead of
            // null where the resolver can build one.
            if (data == null) {
                data = paramResolver.resolve(type, "{}");
            }
        }

        final WebHandler handler = HandlerFactory.getInstance().createHandler(bean);
        final app.web.callback.Callback2 actionCallback = createCallback(callBack, bean.getCallId());
        int[] codes = handler.useCode();
        if (codes != null) {
            synchronized (this) {
                for (int code : codes) {
                    // A later action that claims the same code overwrites this entry.
                    callbacks.put(code, actionCallback);
                }
            }
        }
        final Object finalParam = data;
        // Async actions requested off the main thread are posted to it; every other case runs on
        // the current thread before dispatch returns.
        if (bean.isAsync() && !ThreadUtils.isMainThread()) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    dispatchExecute(handler, actionCallback, finalParam);
                }
            });
        } else {
            dispatchExecute(handler, actionCallback, data);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    protected abstract void dispatchExecute(WebHandler handler, app.web.callback.Callback2 actionCallback, Object data);

    protected abstract app.web.callback.Callback2 createCallback(Callback callBack, String fallbackId);

    protected abstract void dispatchActivityResult(WebHandler handler, app.web.callback.Callback2 callback, int requestCode, int resultCode, Intent data);
}
