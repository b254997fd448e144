/*
 * Loads a page-supplied address into the current web view and reports success; an empty url gives
 * an argument error.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.f.b.ShareUrlBean;
import com.zallara.ff.base.f.c.UrlUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class LoadUrlAction extends BaseJsAction<ShareUrlBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, ShareUrlBean bean) {
        if (StringUtils.isEmpty(bean.url))
            return fail_arg_error(callback);

        String url = bean.url;
        if (!StringUtils.startsWith(url, "http://") && !StringUtils.startsWith(bean.url, "https://")) {
            url = UrlUtils.resolveUrl(view.getWebView().getUrl(), bean.url);
        }
        view.getWebView().loadUrl(url);
        return callbackBizSuccess(callback);
    }
}
