/*
 * Shows the message from the page as a toast and reports success. A null bean or an empty message
 * yields an argument error, and nothing is shown.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.MessageBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.page.state.ToastHelper;

public class CopyTextAction extends BaseJsAction<MessageBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, MessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.message)) {
            return fail_arg_error(callback);
        }
        ToastHelper.show(bean.message);
        return callbackBizSuccess(callback);
    }

}
