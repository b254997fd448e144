/*
 * Opens a URL sent by a page, like OpenUrlHandler, but leaves the current screen open. Absolute
 * http, https or app-scheme URLs are routed. Other URLs are resolved against the current page,
 * then either routed when the resolved form is absolute or opened in a new BizWebViewActivity.
 * Routed branches answer from the router callback; the others answer right after starting the
 * activity.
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

public class OpenUrlWithFallbackHandler extends BaseJsAction<UrlBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(final WebContainer webContainer, Callback2 callBack, UrlBean appUrl) {

        if (appUrl == null || TextUtils.isEmpty(appUrl.url)) {
            return fail_arg_error(callBack);
        }

        final String url = appUrl.url;

        //应用内页面打开
        if (StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://") || StringUtils.startsWith(url, SchemeManager.getInstance().getScheme() + "://")) {
            // On routing failure the page is told so and nothing else is tried.
            Router.execute(webContainer.getActivity(), url, new OnRouterResult() {
                @Override
                public void onSuccess() {
                    callbackBizSuccess(callBack);
                }

                @Override
                public void onFailure(Exception exception) {
                    callbackBizFail(callBack);
                }
            });
        } else {
            if (webContainer.getActivity() instanceof BaseWebViewActivity) {
                String path = null;
                String fileName = null;
                String resolvedUrl = null;

                // Without a web folder, the URL is resolved against the WebView's current URL into
                // resolvedUrl, and path and fileName stay null.
                if (TextUtils.isEmpty(((BaseWebViewActivity) webContainer.getActivity()).getWebFolder())) {
                    resolvedUrl = UrlUtils.resolveUrl(webContainer.getWebView().getUrl(), url);
                } else {
                    // With a web folder, the load path is the base; the result is split at its
                    // last slash into path and a file name, and resolvedUrl stays null.
                    String currentUrl = ((BaseWebViewActivity) webContainer.getActivity()).getLoadPath();
                    String localUrl = UrlUtils.resolveUrl(currentUrl, url);
                    int lastIndex = localUrl.lastIndexOf("/");
                    path = localUrl.substring(0, lastIndex);
                    fileName = PathUtils.getFileName(localUrl);
                }

                if (path == null && fileName == null && StringUtils.startsWith(resolvedUrl, "http://") ||
                        StringUtils.startsWith(resolvedUrl, "https://") || StringUtils.startsWith(resolvedUrl, SchemeManager.getInstance().getScheme() + "://")) {
                    //应用内页面打开
                    Router.execute(webContainer.getActivity(), resolvedUrl, new OnRouterResult() {
                        @Override
                        public void onSuccess() {
                            callbackBizSuccess(callBack);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            callbackBizFail(callBack);
                        }
                    });
                } else {
                    //webview打开本地url
                    webContainer.startActivity(BizWebViewActivity.getIntent(webContainer.getActivity(), resolvedUrl, path, fileName));
                    // The local page is answered as a success as soon as the activity is started.
                    callbackBizSuccess(callBack);
                }
            } else {
                // Hosts that are not BaseWebViewActivity resolve against the WebView URL and open
                // the result locally without trying the router.
                String resolvedUrl = UrlUtils.resolveUrl(webContainer.getWebView().getUrl(), url);
                webContainer.startActivity(BizWebViewActivity.getIntent(webContainer.getActivity(), resolvedUrl, null, PathUtils.getFileName(resolvedUrl)));
                callbackBizSuccess(callBack);
            }
        }

        // Each branch answers for itself, the router ones once the route has run.
        return callBack;
    }
}
