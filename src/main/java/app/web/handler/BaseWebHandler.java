/*
 * Base for handlers that reply through helpers which wrap a WebResult and pass it to the reply
 * target; by default no request codes are claimed and activity results are ignored.
 */
package app.web.handler;

import android.content.Intent;

import app.bridge.WebContext;
import app.web.callback.Callback2;

import com.syvilor.common.web.dispatch.bean.WebResult;

/**
 * JS调用Android的基础WebHandler
 *
 * @param <P>请求参数类型
 */
public abstract class BaseWebHandler<P> implements WebHandler<P> {

    protected Callback2 doInvoke(Callback2 callback, Object... args) {
        if (callback != null) {
            // The varargs arrive as an Object array, so success(cb, data) hands a one-element
            // array to invoke, and a DispatchCallback then uses it as the JsCall's argument list.
            callback.invoke(args);
        }
        return callback;
    }

    protected Callback2 success(Callback2 callback) {
        return doInvoke(callback, WebResult.success(null));
    }

    protected Callback2 success(Callback2 callback, Object data) {
        return doInvoke(callback, WebResult.success(data));
    }

    protected Callback2 fail_other(Callback2 callback) {
        return doInvoke(callback, WebResult.failure(9999));
    }

    protected Callback2 fail_arg_error(Callback2 callback) {
        return doInvoke(callback, WebResult.failure(1));
    }

    @Override
    public int[] useCode() {
        return null;
    }

    @Override
    public void onActivityResult(WebContext context, Callback2 callback, int requestCode, int resultCode, Intent data) {

    }
}
