/*
 * Opens the native store/map route and then answers success. The call's parameters are serialized
 * to JSON, URL-encoded with UTF-8 and passed as the data query value.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.alibaba.fastjson.JSON;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapRouteHandler extends BaseJsAction<Object> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object params) {
        // Null parameters, or parameters whose string form is empty, are refused with an argument
        // error before any route is built.
        if (null == params || TextUtils.isEmpty(params.toString())) {
            return fail_arg_error(callback);
        }

        // If encoding throws, data stays empty and the route is still opened with an empty data
        // value.
        String data = "";
        if (params != null) {
            try {
                data = URLEncoder.encode(JSON.toJSONString(params), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = RouteUrl.builderForRoute("store/map").putString("data", data).toString();
            RouteNavigator.navigateRaw(url);
        }

        return callbackBizSuccess(callback);
    }
}
