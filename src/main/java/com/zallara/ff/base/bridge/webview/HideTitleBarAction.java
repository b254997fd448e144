package com.zallara.ff.base.bridge.webview;

import android.view.View;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

/**
 * 隐藏标题栏
 *
 */
public class HideTitleBarAction extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, Object bean) {
        // Hides the option menu (the bar's right region; the back button stays). This works only
        // on a BaseWebViewActivity host, and others fail.
        if (view.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) view.getActivity()).getTitleBar().getRightContainer().setVisibility(View.GONE);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }
}
