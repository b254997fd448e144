/*
 * Reloads the current web view, can also play the pull-to-refresh animation, and on a
 * BaseWebViewActivity host calls the activity's refreshUrl as well. Success is reported once these
 * calls return, whatever the host.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.RefreshConfig;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

public class ReloadPageAction extends BaseJsAction<RefreshConfig> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, RefreshConfig bean) {
        container.getWebView().reload();
        // A pull-refresh request also shows the pull-refresh animation, without a second reload. A
        // null bean skips this.
        if (bean != null && bean.pullRefresh) {
            container.autoRefresh(false);
        }
        // Other hosts get only the web view reload.
        if (container.getActivity() instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) container.getActivity()).refreshUrl();
        }
        return callbackBizSuccess(callback);
    }

}
