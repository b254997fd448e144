/*
 * Lets a web page take over the back button of a BaseWebViewActivity host. Registering answers
 * success at once, even on other hosts, where nothing is installed. After that, each back press
 * with enable set sends another success on the same callback and a "clickback" event to the page,
 * and consumes the press.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.EnableConfig;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class BackPressListenerAction extends BaseJsAction<EnableConfig> {

    @NonNull
    @Override
    protected Callback2 doExecute(final WebContainer view, final Callback2 callback, final EnableConfig bean) {
        if (view.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) view.getActivity()).setOnBackPressedListener(new BaseWebViewActivity.BackPressInterceptor() {
                @Override
                public boolean intercept() {
                    // A null bean or an enable flag of false returns false, so the press is not
                    // intercepted.
                    if (bean == null || !bean.enable)
                        return false;
                    callbackBizSuccess(callback);
                    executeNotifyEvent("clickback");
                    return true;
                }
            });
        }
        return success(callback);
    }

}
