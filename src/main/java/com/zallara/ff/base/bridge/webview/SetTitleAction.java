/*
 * Sets the title of a BaseWebViewActivity host together with the page's onclick value. A null bean
 * or an empty title gives an argument error before the host is checked, and other hosts give a
 * business failure.
 */
package com.zallara.ff.base.bridge.webview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.LinkItemBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class SetTitleAction extends BaseJsAction<LinkItemBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, LinkItemBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.title))
            return fail_arg_error(callback);

        if (view.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) view.getActivity()).setTitle(bean.title, bean.onclick);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }

}
