/*
 * Opens the native "chat/openbox" route for an inquiry, carrying the bean's inquiryNo as the
 * "inquiryNo" route parameter, then reports success. A null bean gives an argument error and no
 * navigation.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.InquiryBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

/**
 * 打开询价
 *
 */
public class OpenInquiryAction extends BaseJsAction<InquiryBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, InquiryBean bean) {
        if (bean == null) {
            return fail_arg_error(callback);
        }
        RouteNavigator.navigateRaw(RouteUrl.builderForRoute("chat/openbox").putString("inquiryNo", bean.inquiryNo).toString());
        return callbackBizSuccess(callback);
    }
}
