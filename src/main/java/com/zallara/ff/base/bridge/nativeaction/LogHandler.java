/*
 * Writes the string form of whatever the page sends to LogUtil.log and answers success; only a
 * null argument is refused with an argument error.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class LogHandler extends BaseJsAction<Object> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object params) {
        if (null == params) {
            return fail_arg_error(callback);
        }

        LogUtil.log(params.toString());

        return callbackBizSuccess(callback);
    }

}
