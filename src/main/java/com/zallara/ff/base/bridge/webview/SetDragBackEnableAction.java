/*
 * Switches drag-to-go-back on or off for a BaseWebViewActivity host using the bean's enabled flag.
 * A null bean gives an argument error and a different host gives a business failure; only the host
 * case reports success.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.FeatureSwitch;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class SetDragBackEnableAction extends BaseJsAction<FeatureSwitch> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, FeatureSwitch bean) {
        if (bean == null)
            return fail_arg_error(callback);

        if (view.getActivity() instanceof BaseWebViewActivity){
            ((BaseWebViewActivity) view.getActivity()).setDragBackEnable(bean.enabled);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }
}
