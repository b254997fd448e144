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
                String url2 = null;

                if (TextUtils.isEmpty(((BaseWebViewActivity) webContainer.getActivity()).getWebFolder())) {
                    url2 = UrlUtils.resolveUrl(webContainer.getWebView().getUrl(), url);
                } else {
                    String currentUrl = ((BaseWebViewActivity) webContainer.getActivity()).getLoadPath();
                    String url3 = UrlUtils.resolveUrl(currentUrl, url);
                    int lastIndex = url3.lastIndexOf("/");
                    path = url3.substring(0, lastIndex);
                    fileName = PathUtils.getFileName(url3);
                }

                if (path == null && fileName == null && StringUtils.startsWith(url2, "http://") ||
                        StringUtils.startsWith(url2, "https://") || StringUtils.startsWith(url2, SchemeManager.getInstance().getScheme() + "://")) {
                    //应用内页面打开
                    Router.execute(webContainer.getActivity(), url2, new OnRouterResult() {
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
                    webContainer.startActivity(BizWebViewActivity.getIntent(webContainer.getActivity(), url2, path, fileName));
                    callbackBizSuccess(callBack);
                }
            } else {
                String url2 = UrlUtils.resolveUrl(webContainer.getWebView().getUrl(), url);
                webContainer.startActivity(BizWebViewActivity.getIntent(webContainer.getActivity(), url2, null, PathUtils.getFileName(url2)));
                callbackBizSuccess(callBack);
            }
        }

        // Each branch answers for itself, the router ones once the route has run.
        return callBack;
    }
}
