/*
 * Finishes the activity hosting the web container and reports success. When the container has no
 * activity, nothing is finished and failure is reported.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

/**
 * 关闭当前界面
 *
 */
public class CloseActivityAction extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, Object bean) {
        if (view.getActivity() != null) {
            view.getActivity().finish();
            return callbackBizResult(callback, STATE_SUCCESS);
        } else {
            return callbackBizResult(callback, STATE_FAIL);
        }
    }

}
