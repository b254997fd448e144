/*
 * Opens the native "media/videoPlay" route for a video address taken from the page's argument. The
 * argument's toString() is parsed as a JSON object and its "videoPlayUrl" string is URL-encoded.
 * The encoded value is passed as the route's "videoPlayUrl" parameter, and success is reported
 * after navigateRaw is called.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoAction extends BaseJsAction<Object> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object bean) {
        // A null argument, or one whose text form is empty, is rejected before any parsing.
        if (bean == null || TextUtils.isEmpty(bean.toString())) {
            return fail_arg_error(callback);
        }
        if (bean != null) {
            String json = null;
            String url = "";
            try {
                json = bean.toString();
                JSONObject jsonObject = new JSONObject(json);
                url = jsonObject.getString("videoPlayUrl");
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
                // On a parse or encoding error no navigation happens and an argument error is
                // reported.
                return fail_arg_error(callback);
            }
            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("media/videoPlay").putString("videoPlayUrl", url).toString());

        }
        return callbackBizSuccess(callback);
    }
}
