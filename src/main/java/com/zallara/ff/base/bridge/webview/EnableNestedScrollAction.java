/*
 * Applies a web page's scroll settings: pull-to-refresh on the container for any host, and nested
 * scrolling only on a BaseWebViewActivity host.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.ScrollConfig;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class EnableNestedScrollAction extends BaseJsAction<ScrollConfig> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, final ScrollConfig bean) {
        // The enable flag switches pull-to-refresh (WebContainer.setPullRefreshEnabled), separately
        // from enableNestedScroll.
        view.setPullRefreshEnabled(bean.enabled);
        if (view.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) view.getActivity()).enableWebNestedScroll(bean.enableNestedScroll);
        }
        // Success is reported even when the host is not a BaseWebViewActivity and nested scrolling
        // was left unchanged.
        return callbackBizSuccess(callback);
    }

}
