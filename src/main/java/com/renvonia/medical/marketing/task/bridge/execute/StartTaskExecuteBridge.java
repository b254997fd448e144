/*
 * JS bridge action that opens the address the page sends and reports the outcome through the same
 * callback. A missing bean or empty URL fails at once as an argument error; otherwise the router
 * result decides between success and failure.
 */
package com.renvonia.medical.marketing.task.bridge.execute;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvonia.common.router.OnRouterResult;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.f.b.UrlBean;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.webview.WebContainer;

import app.web.callback.Callback2;

/**
 * 开始执行营销任务：打开任务的去处(原生路由或网页)，打开后回调页面
 */
public class StartTaskExecuteBridge extends BaseJsAction<UrlBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callBack, UrlBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            return fail_arg_error(callBack);
        }
        RouteNavigator.navigate(container.getActivity(), bean.url, new OnRouterResult() {
            @Override
            public void onSuccess() {
                callbackBizSuccess(callBack);
            }

            @Override
            public void onFailure(Exception exception) {
                callbackBizFail(callBack);
            }
        });
        // Returned without waiting for navigation; the page's answer is delivered through the
        // router result listener.
        return callBack;
    }
}
