/*
 * Hides the soft keyboard for a page hosted in a BaseWebViewActivity and reports success. Under
 * any other host the keyboard is left alone and a business failure is reported.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.KeyboardUtils;
import com.zallara.ff.base.f.b.LinkItemBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class HideKeyboardAction extends BaseJsAction<LinkItemBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, LinkItemBean bean) {

        if (view.getActivity() instanceof BaseWebViewActivity) {
            KeyboardUtils.hideKeyboard(view.getActivity());
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }
}
