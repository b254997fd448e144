/*
 * Opens a URL sent by a page and then closes the current screen. Absolute http, https or
 * app-scheme URLs go through the Router; anything else is resolved against the current page and
 * shown in a new BizWebViewActivity. doExecute only validates and delegates, so openUrl sends the
 * result, in the router case from its callback.
 */
package com.zallara.ff.base.bridge.navigation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvonia.common.router.OnRouterResult;
import com.renvonia.common.router.Router;
import com.syvilor.common.util.PathUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.f.b.UrlBean;
import com.zallara.ff.base.f.c.UrlUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.router.scheme.SchemeManager;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;

import app.web.callback.Callback2;

public class OpenUrlHandler extends BaseJsAction<UrlBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(final WebContainer webContainer, Callback2 callBack, UrlBean appUrl) {
        if (appUrl == null || TextUtils.isEmpty(appUrl.url)) {
            return fail_arg_error(callBack);
        }

        // openUrl answers through the inherited callBack field, not this parameter, so callBack is
        // returned here without an answer.
        openUrl(webContainer, appUrl.url);

        return callBack;
    }

    /**
     * 打开本地url或者原生url
     */
    private void openUrl(final WebContainer container, String url) {
        // The app scheme is read from SchemeManager on each call. On routing success the page is
        // answered and then the activity is finished; on failure the activity stays open and the
        // page gets a failure.
        if (StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://") || StringUtils.startsWith(url, SchemeManager.getInstance().getScheme() + "://")) {
            //应用内页面打开
            Router.execute(container.getActivity(), url, new OnRouterResult() {
                @Override
                public void onSuccess() {
                    callbackBizSuccess(callBack);
                    container.getActivity().finish();
                }

                @Override
                public void onFailure(Exception exception) {
                    callbackBizFail(callBack);
                }
            });

            return;
        }

        if (container.getActivity() instanceof BaseWebViewActivity) {
            String resolvedUrl = null;
            String path = null;
            String fileName = null;

            // Without a web folder, the target is resolved against the WebView's current URL and
            // passed on as a full URL, leaving path and fileName null.
            if (TextUtils.isEmpty(((BaseWebViewActivity) container.getActivity()).getWebFolder())) {
                String currentUrl = container.getWebView().getUrl();

                resolvedUrl = UrlUtils.resolveUrl(currentUrl, url);
            } else {
                String currentUrl = ((BaseWebViewActivity) container.getActivity()).getLoadPath();

                // With a web folder, the load path is the base instead; the result is split at its
                // last slash, so dir/sub/page.html gives path dir/sub, and resolvedUrl stays null.
                url = UrlUtils.resolveUrl(currentUrl, url);

                int lastIndex = url.lastIndexOf("/");
                path = url.substring(0, lastIndex);
                fileName = PathUtils.getFileName(url);
            }


            container.startActivity(BizWebViewActivity.getIntent(container.getActivity(), resolvedUrl, path, fileName));

            callbackBizSuccess(callBack);

            container.getActivity().finish();
        } else {
            // Hosts that are not BaseWebViewActivity resolve against the WebView URL and also
            // derive fileName from the resolved URL.
            String currentUrl = container.getWebView().getUrl();

            String resolvedUrl = UrlUtils.resolveUrl(currentUrl, url);

            container.startActivity(BizWebViewActivity.getIntent(container.getActivity(), resolvedUrl, null, PathUtils.getFileName(resolvedUrl)));

            callbackBizSuccess(callBack);

            container.getActivity().finish();

        }
    }

}
