/*
 * Lets the web page make a POST request through the client from HttpClientHolder and receive the
 * parsed response body. The request is queued and the callback is returned at once. The anonymous
 * HttpCallback later answers fail on an HttpException, or success with the body under requestData.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;
import com.zallara.ff.base.f.b.UrlWithParamsBean;
import com.zallara.ff.base.http.HttpClientHolder;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestHandler extends BaseJsAction<UrlWithParamsBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callback, UrlWithParamsBean params) {

        // Only the url is checked; an empty one is refused with an argument error and no request
        // is queued.
        if (StringUtils.isEmpty(params.url)) {
            return fail_arg_error(callback);
        }

        HttpClientHolder.getClient().post(params.url).setParams(params.params).enqueue(new HttpCallback<String>() {
            @Override
            public void onFail(@NonNull BaseRequest baseRequest, @NonNull HttpException e) {
                callbackBizFail(callback);
            }

            @Override
            public void onResponse(@NonNull BaseRequest baseRequest, @NonNull HttpResponse<String> httpResponse) {
                Map<String, Object> map = new HashMap<>();
                // fromJsonSafe parses the body into a generic Object, so a JSON body reaches the
                // page as structured data rather than as one string.
                map.put("requestData", JsonUtil.fromJsonSafe(httpResponse.body, Object.class));
                callbackBizResult(callback, STATE_SUCCESS, map);
            }

            @Override
            public boolean shouldCache(String key) {
                return false;
            }

            @Override
            public void onCache(@NonNull BaseRequest baseRequest, @NonNull HttpResponse<String> httpResponse) {}

            @Override
            public void onFinish(boolean success) {}

            @Override
            public void onProcess(long current, long total) {}

            @Override
            public void onStart() {}
        });

        return callback;
    }
}
