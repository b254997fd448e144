/*
 * Fetches JSON over HTTP GET through one shared OkHttpClient and delivers the parsed object to a
 * ResultCallback on the main thread. fetch and fetchWithParams build the address with UrlBuilder
 * from a major number, a minor number and optional params, then fall through to fetchUrl. The
 * target type is read by reflection from the callback's class. Transport errors, bad status, a
 * missing body and unparsable text all arrive as a null result.
 */
package com.zallara.ff.base.dms;

import androidx.annotation.NonNull;

import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;
import app.web.util.ThreadUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description: DMS
 */
public class ApiClient {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile ApiClient instance;

    private OkHttpClient client;

    private ApiClient(){
        client = new OkHttpClient.Builder().build();
    }

    public static ApiClient getInstance() {
        if(instance == null) {
            synchronized (ApiClient.class) {
                if(instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> void fetch(@NonNull int major, @NonNull int minor, @NonNull ResultCallback<T> callback) {
        fetchWithParams(major, minor, null, callback);
    }

    public <T> void fetchWithParams(@NonNull int major, @NonNull int minor, Map<String, String> params, @NonNull ResultCallback<T> callback) {
        fetchUrl(UrlBuilder.buildUrl(major, minor, params), callback);
    }

    public <T> void fetchUrl(@NonNull String url, @NonNull ResultCallback<T> callback) {
        final ResultCallback<T> resultCallback = callback;
        // A null callback leaves nobody to receive the result, so no request is made.
        if (resultCallback == null) {
            return;
        }

        // Unlike every other outcome, an empty url is reported synchronously on the calling thread
        // rather than posted to the main thread.
        if (StringUtils.isEmpty(url)) {
            resultCallback.onResult(null);
            return;
        }
        LogUtil.debug("DMS- request url:"+url);

        Request request = new Request.Builder().get().url(url).build();
        // enqueue runs the call on OkHttp's dispatcher threads; both branches then go through
        // deliverResult to reach the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error("DMS- request failure:" + e.getMessage());
                deliverResult(resultCallback,null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T data = null;
                try {
                // A non-2xx response or a missing body leaves data null.
                if(response!=null && response.isSuccessful()) {
                    if(response.body() != null) {
                        String result = response.body().string();
                        LogUtil.debug("DMS- result："+result);
                        // The type is taken from the first generic interface of the callback's
                        // class, so that class must directly declare ResultCallback<SomeType>
                        // first; a lambda or raw implementation makes the cast or lookup throw,
                        // and the catch turns that into null.
                        data = JsonUtil.fromJsonSafe(result, ((ParameterizedType)resultCallback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                    }
                }
                } catch (Exception e) {
                    LogUtil.error("DMS- response failure:" + e.getMessage());
                    data = null;
                } finally {
                    // The body is closed whether parsing succeeded or threw.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
                deliverResult(resultCallback,data);
            }
        });
    }

    /**
     * Wraps the callback in a Runnable posted to the main thread, so callers can update UI
     * directly in onResult.
     */
    private <T> void deliverResult(ResultCallback<T> callback, T result) {
        final ResultCallback<T> targetCallback = callback;
        final T data = result;
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                targetCallback.onResult(data);
            }
        });
    }
}
