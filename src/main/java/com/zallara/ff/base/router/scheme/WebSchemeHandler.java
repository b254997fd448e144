/*
 * Routes http and https urls to BizWebViewActivity and copies the listed query parameters into
 * intent extras. Strings are passed unchanged and flags are parsed from text. Parameters left out
 * are not put in the intent, so the page keeps its own defaults. After the activity is started,
 * the optional router result is told it succeeded.
 */
package com.zallara.ff.base.router.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvonia.common.router.ISchemeHandler;
import com.renvonia.common.router.OnRouterResult;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;

/**
 * http、https 的路由：在 BizWebViewActivity 中打开网页。
 * url的query参数给页面：title、fullStyle、black、showProgress、pageJs、standardFullScreen；
 * 没带的参数用页面的默认值
 */
public class WebSchemeHandler implements ISchemeHandler {

    @Override
    public void applyScheme(Context context, String url, OnRouterResult routerResult) {
        Uri uri = Uri.parse(url);
        Intent intent = BizWebViewActivity.getIntent(context, url);
        // Each parameter is copied only when it is present in the url.
        putString(intent, uri, "title");
        // BaseWebViewActivity reads fullStyle as a string.
        putString(intent, uri, "fullStyle");
        putString(intent, uri, "pageJs");
        putBoolean(intent, uri, "black");
        putBoolean(intent, uri, "showProgress");
        putBoolean(intent, uri, "standardFullScreen");
        // A context that is not an Activity needs a new task to start the page.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Success is reported once startActivity returns without throwing; routerResult may be
        // null.
        if (routerResult != null) {
            routerResult.onSuccess();
        }
    }

    private static void putString(Intent intent, Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        if (value != null) {
            intent.putExtra(name, value);
        }
    }

    /**
     * "true" or "1" is true, any other given value false.
     */
    private static void putBoolean(Intent intent, Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        if (value != null) {
            // parseBoolean accepts "true" in any case: black=TRUE or black=1 gives true, black=yes
            // gives false.
            intent.putExtra(name, Boolean.parseBoolean(value) || "1".equals(value));
        }
    }
}
