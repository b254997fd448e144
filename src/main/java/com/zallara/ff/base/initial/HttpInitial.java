/*
 * Builds the HTTP client setup and hands it to HttpClientHolder. initHttp makes an OkHttp client
 * from NetworkConfig's optional interceptor and WebCookieJar. It pairs that client with an
 * HttpConfig carrying timeouts, an optional User-Agent header and a logging hook that runs on each
 * request. InitialTask.onMainThread calls initHttp as its last step.
 */
package com.zallara.ff.base.initial;

import com.syvilor.common.http.HttpConfig;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.l.PostRequest;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;
import com.zallara.ff.base.http.HttpClientHolder;
import com.zallara.ff.base.http.WebCookieJar;
import com.zallara.ff.base.network.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * http网络模块初始化
 */
public class HttpInitial {

    public void initHttp() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The interceptor is optional; a null one is skipped rather than added.
        if (NetworkConfig.getInstance().getInterceptor() != null) {
            okHttpClientBuilder.addInterceptor(NetworkConfig.getInstance().getInterceptor());
        }
        okHttpClientBuilder.cookieJar(WebCookieJar.getInstance());

        HttpConfig httpConfig = new HttpConfig().setConnectTimeout(60000L)
                                              .setReadTimeout(60000L)
                                              .setWriteTimeout(60000L)
        .setInterceptor(new HttpConfig.RequestInterceptor() {
            @Override
            public void intercept(BaseRequest request) {
                logRequest(request);
            }
        });

        String agent = NetworkConfig.getInstance().getAgent();
        // Only a non-empty agent becomes a User-Agent header; otherwise this code adds no such
        // header.
        if (StringUtils.isNotEmpty(agent)) {
            httpConfig.putHeader("User-Agent", agent);
        }

        HttpClientHolder.init(okHttpClientBuilder.build(), httpConfig);
    }

    private static void logRequest(BaseRequest request) {
        // Outside debug logging nothing is built, so requests cost no string work.
        if (!LogUtil.isDebug()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("URL: " + request.getUrl() + "\n");

        if (request instanceof PostRequest) {
            PostRequest postRequest = (PostRequest) request;

            // Form params win over the body: the JSON body is logged only when params are null.
            if (postRequest.getParams() != null) {
                Map params = new HashMap<>();
                params.putAll(postRequest.getParams());
                builder.append("Params: " + params.toString() + "\n");
            } else if (postRequest.getBody() != null) {
                builder.append("Params: " + JsonUtil.toJsonSafe(postRequest.getBody()) + "\n");
            }
        }

        LogUtil.log(builder.toString());
    }

}
