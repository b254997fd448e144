/*
 * Shows the host activity's loading dialog with the page-supplied text and reports success, but
 * only when the host is a BizActivity. Any other host gets a business failure, and no loading is
 * shown.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.TextBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.page.BizActivity;

/**
 * 显示Loading框
 *
 */
public class LoadingAction extends BaseJsAction<TextBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, TextBean bean) {
        if (container.getActivity() instanceof BizActivity) {
            ((BizActivity) container.getActivity()).getLoading().showDialogLoading(0, bean.text);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }
}
