/*
 * Closes a page in the activity stack at the request of a BaseWebViewActivity host; other hosts
 * get a business failure. The boolean from closePageByBean becomes success or failure.
 */
package com.zallara.ff.base.bridge.webview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.lifecycle.ActivityStack;
import com.zallara.ff.base.f.b.PageLocationBean;
import com.zallara.ff.base.f.c.UrlUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

/**
 * 关闭指定的Webview界面
 *
 */
public class CloseWebPageAction extends BaseJsAction<PageLocationBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, PageLocationBean bean) {
        if (view.getActivity() instanceof BaseWebViewActivity) {
            return callbackBizResult(callback, closePageByBean(view, bean) ? STATE_SUCCESS : STATE_FAIL);
        }
        return callbackBizFail(callback);
    }

    /**
     * Checks the bean in a fixed order: a set index first (Integer.MIN_VALUE counts as unset),
     * then url, then page. The first one present decides, so a bean with both url and page closes
     * by url. With none set, the current activity finishes and success is returned.
     */
    private boolean closePageByBean(WebContainer view, PageLocationBean bean) {
        if (bean.index != Integer.MIN_VALUE) {
            return ActivityStack.getInstance().finishByIndex(bean.index);
        }
        if (!TextUtils.isEmpty(bean.url)) {
            return ActivityStack.getInstance().finishByUrl(resolveUrl(view.getWebView().getUrl(), bean.url));
        }
        if (!TextUtils.isEmpty(bean.page)) {
            return ActivityStack.getInstance().finishByUrl(resolveUrl(view.getWebView().getUrl(), bean.page));
        }
        view.getActivity().finish();
        return true;
    }

    private String resolveUrl(String baseUrl, String pageUrl) {
        if (StringUtils.startsWith(pageUrl, "http://") || StringUtils.startsWith(pageUrl, "https://"))
            return pageUrl;
        return UrlUtils.resolveUrl(baseUrl, pageUrl);
    }

}
