/*
 * Shows or hides the back button of a BaseWebViewActivity host; other hosts get a business
 * failure.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.HideConfig;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

/**
 * 设置返回键是否可见
 *
 */
public class SetBackVisibleAction extends BaseJsAction<HideConfig> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, HideConfig bean) {
        if (view.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) view.getActivity()).setBackVisible(!bean.hide);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }
}
