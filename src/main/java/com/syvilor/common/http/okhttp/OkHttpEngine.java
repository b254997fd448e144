/*
 * Runs HTTP requests through OkHttp for the HttpClient it is attached to. attach must run first:
 * it stores the HttpClient, whose config, storage and serializer every request path reads, and it
 * rebuilds the OkHttp client with the config's timeouts. Each request becomes an OkHttp Request
 * with merged headers and params, and runs on a per-request client that carries its own timeouts
 * and retry interceptor. Asynchronous calls go through a CallbackWrapper, which may first answer
 * from the cache and hands results to the main thread. They also go through a ResponseCallback,
 * which passes the OkHttp response to the body, upload or download handler.
 */
package com.syvilor.common.http.okhttp;

import androidx.annotation.NonNull;

import com.syvilor.common.http.Action;
import com.syvilor.common.http.CacheStrategy;
import com.syvilor.common.http.HttpClient;
import com.syvilor.common.http.HttpConfig;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.l.CacheRequest;
import com.syvilor.common.http.l.DownloadRequest;
import com.syvilor.common.http.l.GetRequest;
import com.syvilor.common.http.l.PostRequest;
import com.syvilor.common.http.l.UploadRequest;
import com.syvilor.common.http.log.HttpLog;
import com.syvilor.common.http.m.HttpUtils;
import com.syvilor.common.http.m.MainThreadHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp Engine 实现
 *
 */
public class OkHttpEngine implements HttpExecutor {

    /**
     * OkHttp client
     */
    private OkHttpClient client;
    /**
     * Set by attach. The build and cache methods read it without a null check, so attach has to
     * come before any request.
     */
    private HttpClient httpClient;

    /**
     * The given client is only a base: attach replaces it with a copy carrying the config's
     * timeouts, and each request derives its own client from that copy.
     */
    public OkHttpEngine(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * 组装okhttp request
     */
    private Request buildRequest(BaseRequest request) {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        // Config headers go in first and request headers second, so a request header replaces a
        // config header of the same name. For example, config {Accept: a} with request {Accept: b}
        // sends Accept: b.
        Map<String, String> headers = new HashMap<>(1);
        if (httpClient.getConfig() != null && httpClient.getConfig().getHeaders() != null) {
            headers.putAll(httpClient.getConfig().getHeaders());
        }
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        builder.headers(Headers.of(headers));
        // The tag is what cancel matches by reference, so cancelling needs the same tag object
        // given here.
        builder.tag(request.getTag());
        return builder.build();
    }

    /**
     * 设置Config
     * @param httpClient HttpClient
     * @see HttpConfig
     */
    @Override
    public void attach(HttpClient httpClient) {
        this.httpClient = httpClient;
        HttpConfig httpConfig;
        // A missing config falls back to a new HttpConfig, so the timeouts then come from its
        // defaults.
        if (this.httpClient.getConfig() == null) {
            httpConfig = new HttpConfig();
        } else {
            httpConfig = this.httpClient.getConfig();
        }

        // The timeouts are read as milliseconds. The rebuilt client is the base that buildClient
        // copies and whose dispatcher cancel scans.
        client = client.newBuilder()
                .readTimeout(httpConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(httpConfig.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(httpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    private OkHttpClient buildClient(BaseRequest request) {
        // newBuilder shares the base client's dispatcher and connection pool, so calls on this
        // derived client still show up in cancel's scan.
        OkHttpClient.Builder builder = client.newBuilder();
        // A negative per-request timeout keeps the value set in attach, while zero or more
        // overrides it; in OkHttp, zero means no timeout. For example, readTimeout -1 with a
        // config of 10000 reads with 10000 ms.
        if (request.getReadTimeout() >= 0) builder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        if (request.getConnectTimeout() >= 0) builder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        if (request.getWriteTimeout() >= 0) builder.writeTimeout(request.getWriteTimeout(), TimeUnit.MILLISECONDS);

        // A fresh RetryInterceptor per call means its attempt count starts anew for each request.
        // With a count of 0 or less, no retry interceptor is added.
        if (request.getRetryCount() > 0) {
            builder.retryOnConnectionFailure(true);
            builder.addInterceptor(new RetryInterceptor(request.getRetryCount()));
        }
        return builder.build();
    }

    /**
     * 读缓存
     *
     * @param request  HttpRequest
     * @param callback HttpCallback
     * @return 是否有缓存
     * @see BaseRequest
     * @see HttpCallback
     */
    private <T> boolean readCache(@NonNull CacheRequest request, @NonNull HttpCallback<T> callback) {

        // For a download, the existing target file is the cache: if it exists, it is passed to
        // onCache as the body and counts as a hit.
        if (request instanceof DownloadRequest) {
            File file = ((DownloadRequest) request).getFile();
            if (file.exists()) {
                callback.onCache(request, new HttpResponse<T>((T) file));
                return true;
            }
        } else {

            // Without storage, the miss is reported through onFail and false is returned, so under
            // FORCE_CACHE the request still goes to the network.
            if (httpClient.getStorage() == null) {
                callback.onFail(request, new HttpException(HttpException.ERROR_CACHE,
                        "http response, read cache fail!!! you must provider ICache", null));
                return false;
            }

            // The key comes from the request, the same key writeCache stores under, and the entry
            // is the raw response text.
            String result = httpClient.getStorage().get(request.getCacheKey());

            HttpLog.debug("read cache is %s.", result);
            // A null entry is a plain miss with no callback, and a deserialized null is also a
            // miss. A thrown exception reports onFail and then also ends in false.
            if (result != null) {
                try {
                    //读取cache后实例化
                    T response = httpClient.getSerializer().deserialize(result, callback.getType());

                    if (response != null) {
                        callback.onCache(request, new HttpResponse<>(response));
                        return true;
                    }
                } catch (Exception e) {
                    callback.onFail(request, new HttpException(HttpException.ERROR_CACHE,
                            "http response, read cache deserialize failed!!!", e));
                }
            }
        }
        return false;
    }
    
    private Request buildGetRequest(@NonNull GetRequest request) {

        // intercept runs before the URL and params are read from the request.
        if (httpClient.getConfig().getInterceptor() != null) {
            httpClient.getConfig().getInterceptor().intercept(request);
        }
        // HttpUrl.parse returns null for a URL it cannot parse, so such a URL throws here; execute
        // reports that as ERROR_NET.
        HttpUrl.Builder builder = HttpUrl.parse(request.getUrl()).newBuilder();

        // Config params become strings via toString, and request params are put after them, so a
        // request value wins for a shared key. For example, config {v: 1} with request {v: "2"}
        // gives v=2.
        Map<String, String> params = new HashMap<>();

        if (httpClient.getConfig() != null && httpClient.getConfig().getParams() != null) {
            for (String key : httpClient.getConfig().getParams().keySet()) {
                params.put(key, httpClient.getConfig().getParams().get(key).toString());
            }
        }

        if (request.getParams() != null) {
            params.putAll(request.getParams());
        }

        // HashMap keeps no fixed order, so these query parameters may appear in any order, after
        // any already in the URL.
        for (String key : params.keySet()) {
            builder.addQueryParameter(key, params.get(key));
        }

        // Starts from buildRequest for headers and tag, then swaps in the URL carrying the query
        // and sets GET.
        return buildRequest(request).newBuilder().get().url(builder.build()).build();
    }

    /**
     * 处理Response，content最终回调调用handleBody进行处理
     * @param call OkHttp Call
     * @param request HttpRequest
     * @param response OkHttp Response
     * @param callback Http callback
     * @see CallbackWrapper
     * @see HttpCallback
     */
    private <T> void handleResponse(Call call, @NonNull BaseRequest request,
                                    @NonNull Response response,
                                    @NonNull HttpCallback<T> callback) throws IOException {
        // Upload responses are handled exactly like ordinary bodies.
        handleBody(call, request, response, callback);
    }


    /**
     * 获取Get返回的结果
     *
     * @param request Http Request
     * @return HttpResponse
     * @see HttpResponse
     */
    @NonNull
    @Override
    public <T> HttpResponse<T> execute(@NonNull final GetRequest request, @NonNull Type type) {
        HttpResponse<T> execute;
        try {
            // The synchronous path skips the cache strategy and callbacks, and blocks the calling
            // thread until the response is read.
            Call call = buildClient(request).newCall(buildGetRequest(request));
            final Response response = call.execute();
            // parseBody reads and closes the body. The request is attached afterwards because
            // parseBody does not set it.
            execute = parseBody(call, request, response, type);
            execute.request = request;
        } catch (Exception e) {
            execute = new HttpResponse<>();
            execute.request = request;
            execute.exception = new HttpException(HttpException.ERROR_NET, e.getMessage(), e);
        }
        return execute;
    }

    /**
     * 异步获取Get请求的结果
     *
     * @param request  Http Request
     * @param callback Http Callback
     * @see HttpCallback
     */
    @Override
    public <T> void enqueue(@NonNull final GetRequest request, @NonNull final HttpCallback<T> callback) {
        // readCache reports to this wrapper too, so cache hits and cache failures are logged like
        // network results.
        CallbackWrapper<T> wrapper = new CallbackWrapper<>(request, callback);
        if (applyCacheStrategy(request, wrapper)) {
            // onStart runs on the caller's thread, and only when the network call is actually
            // made.
            wrapper.onStart();
            buildClient(request).newCall(buildGetRequest(request)).enqueue(new ResponseCallback<>(request, wrapper));
        }
    }

    private Request buildPostRequest(@NonNull PostRequest request) throws Exception {

        if (httpClient.getConfig().getInterceptor() != null) {
            httpClient.getConfig().getInterceptor().intercept(request);
        }

        Request.Builder builder = buildRequest(request).newBuilder();

        // A body takes precedence over params: when a body is set, params are not sent at all. A
        // String body is sent as is, anything else goes through the serializer, and either is
        // labelled as UTF-8 JSON.
        if (request.getBody() != null) {
            MediaType type = MediaType.parse("application/json; charset=utf-8");
            String result;
            Object body = request.getBody();
            if (body instanceof String) {
                result = (String) body;
            } else {
                result = httpClient.getSerializer().serialize(body);
            }
            builder.post(RequestBody.create(type, result));
        } else {
            // Without a body, config and request params form a URL-encoded form, with request
            // values replacing config values of the same key. String.valueOf turns a null value
            // into the text "null".
            Map<String, String> params = new HashMap<>();

            if (httpClient.getConfig() != null && httpClient.getConfig().getParams() != null) {
                for (String key : httpClient.getConfig().getParams().keySet()) {
                    params.put(key, String.valueOf(httpClient.getConfig().getParams().get(key)));
                }
            }

            if (request.getParams() != null) {
                for (String key : request.getParams().keySet()) {
                    params.put(key, String.valueOf(request.getParams().get(key)));
                }
            }

            FormBody.Builder formBuilder = new FormBody.Builder();

            for (String key : params.keySet()) {
                formBuilder.add(key, params.get(key));
            }

            builder.post(formBuilder.build());
        }
        return builder.build();
    }

    /**
     * 获取Post返回的结果
     *
     * @param request HttpRequest
     * @return HttpResponse
     * @see HttpResponse
     */
    @NonNull
    @Override
    public <T> HttpResponse<T> execute(@NonNull final PostRequest request, @NonNull Type type) {
        HttpResponse<T> execute;
        try {
            // buildPostRequest may throw from the serializer. Here that, like a network failure,
            // is returned as ERROR_NET rather than ERROR_SERIALIZE.
            Call call = buildClient(request).newCall(buildPostRequest(request));
            final Response response = call.execute();
            execute = parseBody(call, request, response, type);
            execute.request = request;
        } catch (Exception e) {
            execute = new HttpResponse<>();
            execute.request = request;
            execute.exception = new HttpException(HttpException.ERROR_NET, e.getMessage(), e);
        }
        return execute;
    }

    /**
     * 异步获取Post请求的结果
     *
     * @param request  Http Request
     * @param callback Http Callback
     * @see HttpCallback
     */
    @Override
    public <T> void enqueue(@NonNull final PostRequest request, @NonNull final HttpCallback<T> callback) {
        CallbackWrapper<T> wrapper = new CallbackWrapper<>(request, callback);
        if (applyCacheStrategy(request, wrapper)) {
            wrapper.onStart();
            try {
                // Building happens inside the try, so a serializer failure reaches the callback as
                // ERROR_SERIALIZE after onStart has already run.
                buildClient(request).newCall(buildPostRequest(request)).enqueue(new ResponseCallback<>(request, wrapper));
            } catch (Exception e) {
                wrapper.onFail(request, new HttpException(HttpException.ERROR_SERIALIZE, "Post object 序列化失败", e));
            }
        }
    }

    /**
     * 异步上传文件获取结果
     * content最终回调调用handleBody进行处理
     *
     * @param request  Http Request
     * @param callback Http Callback
     * @see HttpCallback
     * @see CallbackWrapper
     */
    @Override
    public <T> void enqueue(@NonNull final UploadRequest request, @NonNull final HttpCallback<T> callback) {

        if (httpClient.getConfig().getInterceptor() != null) {
            httpClient.getConfig().getInterceptor().intercept(request);
        }

        // Uploads do not consult the cache strategy, so onStart always runs once the interceptor
        // has run.
        final CallbackWrapper<T> wrapper = new CallbackWrapper<>(request, callback);
        wrapper.onStart();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // With a body, the serialized text is the only non-file part and is named by the file key;
        // config and request params are then not sent.
        if (request.getBody() != null) {
            String content;
            Object body = request.getBody();
            if (body instanceof String) {
                content = (String) body;
            } else {
                try {
                    content = httpClient.getSerializer().serialize(body);
                } catch (Exception e) {
                    HttpLog.error(e.getMessage());
                    // This failure goes straight to the caller's callback on the current thread,
                    // not through the wrapper. It therefore gets neither the wrapper's log line
                    // nor the move to the main thread.
                    callback.onFail(request, new HttpException(HttpException.ERROR_SERIALIZE, "serialize object param fail!!!", e));
                    return;
                }
            }
            builder.addFormDataPart(request.getFileKey(), content);
        } else {
            // Without a body, config and request params become separate text parts. A key present
            // in both is sent twice, since addFormDataPart appends rather than replaces.
            if (httpClient.getConfig() != null && httpClient.getConfig().getParams() != null) {
                for (String key : httpClient.getConfig().getParams().keySet()) {
                    builder.addFormDataPart(key, String.valueOf(httpClient.getConfig().getParams().get(key)));
                }
            }

            if (request.getParams() != null) {
                for (String key : request.getParams().keySet()) {
                    builder.addFormDataPart(key, String.valueOf(request.getParams().get(key)));
                }
            }
        }
        // Each file part uses its name as both the field name and the file-name stem. The stem is
        // joined by a dot to the extension HttpUtils derives from the file path, and the part
        // keeps its own content type.
        for (UploadRequest.FilePart part : request.getFiles()) {
            builder.addFormDataPart(part.name, part.name + "." + HttpUtils.getExtension(part.file.getPath()),
                    RequestBody.create(MediaType.parse(part.contentType), part.file));
        }

        // The whole multipart body is wrapped, so progress counts boundaries and text parts as
        // well as file bytes. ProcessListener gives (total, done) while the callback takes (done,
        // total), hence the swapped arguments.
        Request build = buildRequest(request).newBuilder().post(new ProgressRequestBody(builder.build(), new ProcessListener() {
            @Override
            public void onProcess(long total, long done) {
                wrapper.onProcess(done, total);
            }
        })).build();

        buildClient(request).newCall(build).enqueue(new ResponseCallback<>(request, wrapper));
    }

    /**
     * 解析Cache Strategy
     *
     * @param request  Http Request
     * @param callback Http Callback
     * @return Boolean
     * @see CacheStrategy
     */
    private <T> boolean applyCacheStrategy(@NonNull CacheRequest request, @NonNull HttpCallback<T> callback) {
        switch (request.getCacheStrategy()) {
            case FORCE_CACHE:
                return !readCache(request, callback);
            case CACHE_AND_NETWORK:
                readCache(request, callback);
                return true;
            default:
                return true;
        }
    }

    /**
     * 全异步下载文件获取结果
     *
     * @param request  DownloadRequest
     * @param callback HttpCallback
     * @see DownloadRequest
     * @see HttpCallback
     */
    @Override
    public <T> void enqueue(@NonNull final DownloadRequest request, @NonNull HttpCallback<T> callback) {

        if (httpClient.getConfig().getInterceptor() != null) {
            httpClient.getConfig().getInterceptor().intercept(request);
        }

        // For downloads, the cache check is only whether the target file already exists, so
        // FORCE_CACHE with an existing file skips the download.
        final CallbackWrapper<T> wrapper = new CallbackWrapper<>(request, callback);
        if (applyCacheStrategy(request, wrapper)) {
            wrapper.onStart();

            // Swaps (total, done) into (done, total) here as well.
            final ProcessListener listener = new ProcessListener() {
                @Override
                public void onProcess(long total, long done) {
                    wrapper.onProcess(done, total);
                }
            };

            // The progress interceptor is added to a further copy of the per-request client, so it
            // applies only to this call. As a network interceptor, it wraps the body as read from
            // the network, and progress is reported while handleDownload writes the stream to the
            // file. buildRequest adds no params, so the URL is fetched as given, using the
            // builder's default GET.
            buildClient(request).newBuilder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                        }
                    })
                    .build()
                    .newCall(buildRequest(request)).enqueue(new ResponseCallback<>(request, wrapper));
        }
    }

    /**
     * 取消请求
     *
     * @param tag 请求的唯一标识
     */
    @Override
    public void cancel(@NonNull Object tag) {
        // Both queued and running calls are scanned, and only the tag set in buildRequest is
        // compared, by reference. An equal but different object therefore cancels nothing. Calls
        // made on the per-request clients appear in these lists too.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == tag && !call.isCanceled()) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == tag && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    private <T> void writeCache(@NonNull CacheRequest request, @NonNull HttpResponse<T> response) {
        // Only the two strategies that read the cache also write it. Downloads are skipped because
        // the file itself serves as their cache; other requests store the raw response text, which
        // readCache later deserializes.
        if ((request.getCacheStrategy() == CacheStrategy.FORCE_CACHE
                || request.getCacheStrategy() == CacheStrategy.CACHE_AND_NETWORK)) {

            if (!(request instanceof DownloadRequest)) {
                httpClient.getStorage().put(request.getCacheKey(), response.message);
            }
        }
    }


    /**
     * 获取 Data
     *
     * @param call     Okhttp call
     * @param response okhttp response
     * @return HttpResponse
     */
    private <T> HttpResponse<T> createResult(@NonNull Call call, @NonNull Response response) {
        // Only the status code is set here; the callers fill in message, body and exception.
        return new HttpResponse<T>(response.code());
    }

    /**
     * 解析返回的结果，如果请求失败，会创建对应的exception
     *
     * @param call     Okhttp call
     * @param response okhttp response
     * @param type     Type
     * @return HttpResponse
     * @see HttpResponse
     */
    private <T> HttpResponse<T> parseBody(@NonNull Call call, @NonNull BaseRequest request,
                                          @NonNull Response response,
                                          @NonNull Type type) throws IOException {
        HttpResponse<T> result = createResult(call, response);

        // string() reads the whole body into memory and closes it, so the body cannot be read a
        // second time.
        String bodyString = response.body().string();

        if (bodyString == null || bodyString.length() == 0) {
            result.exception = new HttpException(HttpException.ERROR_EMPTY_CONTENT, "http response, body empty!!!", null);
        } else {
            result.message = bodyString;

            // A String target gets the raw text whatever the status code.
            if (type == String.class) {
                result.body = (T) result.message;
            } else {
                try {
                    // For other types, only a 2xx response is deserialized. An error status leaves
                    // body null and exception unset, with the raw text in message. A null result
                    // from the serializer is forced into the ERROR_SERIALIZE path.
                    if (response.isSuccessful()) {
                        T data = httpClient.getSerializer().deserialize(bodyString, type);
                        if (data != null) {
                            result.body = data;
                        } else {
                            throw new RuntimeException("deserialize failed.");
                        }
                    }
                } catch (Exception e) {
                    result.exception = new HttpException(HttpException.ERROR_SERIALIZE, "http response, deserialize failed!!!", e);
                }
            }
        }
        return result;
    }

    /**
     * 返回Body String，由OkHttp的call处理onResponse中获取
     *
     * @param call     Okhttp call
     * @param response OkHttp Response
     */
    private <T> void handleBody(@NonNull Call call, @NonNull BaseRequest request,
                                @NonNull Response response, @NonNull HttpCallback<T> callback) throws IOException {
        HttpResponse<T> result = createResult(call, response);

        String bodyString = response.body().string();
        // An empty body goes to onFail, never to onResponse.
        if (bodyString == null || bodyString.length() == 0) {
            callback.onFail(request, new HttpException(HttpException.ERROR_EMPTY_CONTENT,
                    "http response, body empty!!!", null));
        } else {
            Type type = callback.getType();
            if (type == String.class) {
                result.message = bodyString;
                result.body = (T) result.message;
                callback.onResponse(request, result);
            } else {

                T data = null;

                result.message = bodyString;
                // Non-2xx responses skip deserialization and reach onResponse with body null and
                // the raw text in message, so callers tell them apart by code.
                if (response.isSuccessful()) {
                    try {
                        data = httpClient.getSerializer().deserialize(bodyString, type);
                    } catch (Exception e) {
                        HttpLog.error(e.getMessage());
                        callback.onFail(request, new HttpException(HttpException.ERROR_SERIALIZE,
                                "http response, deserialize failed!!!", e));
                        return;
                    }
                }
                // This catch only sees what callback.onResponse throws on this thread. Through
                // CallbackWrapper, that covers work done before the post, such as shouldCache; the
                // delegate's onResponse runs later on the main thread, outside this catch.
                try {
                    result.body = data;
                    callback.onResponse(request, result);
                } catch (Exception e) {
                    callback.onFail(request, new HttpException(HttpException.ERROR_BUSINESS,
                            "http response, business process crash!!!", e));
                }
            }
        }
    }

    /**
     * 下载文件，由OkHttp的call处理onResponse中获取
     *
     * @param call     Okhttp call
     * @param response OkHttp Response
     */
    private <T> void handleDownload(@NonNull Call call, @NonNull DownloadRequest request,
                                    @NonNull Response response, @NonNull HttpCallback<T> callback) throws IOException {
        // A non-2xx status fails at once with the code in the message. The response is closed
        // because its body is never read.
        if (!response.isSuccessful()) {
            response.close();
            callback.onFail(request, new HttpException(HttpException.ERROR_DOWNLOAD,
                    "response code is " + response.code(), null));
            return;
        }
        HttpResponse<T> result = createResult(call, response);

        InputStream stream = response.body().byteStream();
        if (stream == null) {
            callback.onFail(request, new HttpException(HttpException.ERROR_EMPTY_CONTENT,
                    "download http response body empty!", null));
        } else {
            // Without a directory, the download fails without reading the body.
            if (request.getDirectory() != null) {
                // The file is named by the cache key inside the configured directory.
                // HttpUtils.writeToFile consumes the stream that ProgressResponseBody reports on.
                File file = new File(request.getDirectory(), request.getCacheKey());
                try {
                    HttpUtils.writeToFile(stream, file);
                    result.body = (T) file;
                    callback.onResponse(request, result);
                } catch (IOException e) {
                    if (file.exists()) {
                        // A partly written file is removed so it is not served as a cache hit.
                        file.delete();
                    }
                    callback.onFail(request, new HttpException(HttpException.ERROR_DOWNLOAD,
                            "download store dir path not config!", e));
                }

            } else {
                callback.onFail(request, new HttpException(HttpException.ERROR_DOWNLOAD,
                        "download store dir path not config!", null));
            }
        }
    }

    /**
     * Sits between the engine and the caller's callback and logs every event. It posts onFail,
     * onFinish, onProcess and onResponse to the main thread through MainThreadHandler, while
     * onStart and onCache run on whichever thread calls them.
     */
    private class CallbackWrapper<T> extends HttpCallback<T> {

        private BaseRequest request;
        private HttpCallback<T> delegate;

        public CallbackWrapper(BaseRequest request, HttpCallback<T> delegate) {
            super(delegate);
            this.request = request;
            this.delegate = delegate;
        }

        @Override
        public boolean shouldCache(T data) {
            return delegate.shouldCache(data);
        }

        @Override
        public void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<T> httpResponse) {
            HttpLog.debug("onCache- [url : %s, content : %s]", request.getUrl(), httpResponse.message);
            delegate.onCache(request, httpResponse);
        }

        @Override
        public void onFail(@NonNull final BaseRequest request, @NonNull final HttpException exception) {
            HttpLog.debug("onFail- [url : %s, message : %s]", request.getUrl(), exception.getMessage());
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFail(request, exception);
                }
            });
        }

        @Override
        public void onFinish(final boolean callbackFinish) {
            HttpLog.debug("onFinish- [url : %s, callbackFinish : %s]", request.getUrl(), callbackFinish);
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFinish(callbackFinish);
                }
            });
        }

        @Override
        public void onProcess(final long done, final long total) {
            // Logs the share done as a whole percent: done 512 of total 2048 gives 25.
            HttpLog.debug("onProcess- [url : %s, percent : %s]", request.getUrl(), (int) (done * 1f / total * 100));
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onProcess(done, total);
                }
            });
        }

        @Override
        public void onResponse(@NonNull final BaseRequest request, @NonNull final HttpResponse<T> response) {
            HttpLog.debug("onResponse- [url : %s, code : %s, content : %s]", request.getUrl(), response.code, response.message);

            // The cache is written on the calling thread before the post, using the body
            // shouldCache is asked about. If writing throws, the caller gets onFail with
            // ERROR_CACHE instead of onResponse.
            if (request instanceof CacheRequest && shouldCache(response.body)) {
                try {
                    writeCache((CacheRequest) request, response);
                } catch (Exception e) {
                    onFail(request, new HttpException(HttpException.ERROR_CACHE, "http response, cache fail!!!", e));
                    return;
                }
            }

            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onResponse(request, response);
                }
            });
        }

        @Override
        public void onStart() {
            HttpLog.debug("onStart- [url : %s]", request.getUrl());
            delegate.onStart();
        }
    }

    /**
     * Receives OkHttp's result on its background thread and routes it by the request's action.
     * Each outcome is bracketed by onFinish(false) before and onFinish(true) after the onFail or
     * onResponse, all going through the wrapper.
     */
    private class ResponseCallback<T> implements Callback {

        private BaseRequest request;
        private HttpCallback<T> callback;

        public ResponseCallback(@NonNull final BaseRequest request, @NonNull final HttpCallback<T> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            callback.onFinish(false);
            callback.onFail(request, new HttpException(HttpException.ERROR_NET, "http response, network error!!!", e));
            callback.onFinish(true);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            callback.onFinish(false);

            try {
                // DOWNLOAD requests have to be DownloadRequest instances for this cast. UPLOAD
                // goes to handleResponse, which passes straight on to handleBody.
                if (request.getAction() == Action.DOWNLOAD) {
                    handleDownload(call, (DownloadRequest) request, response, callback);
                } else if (request.getAction() == Action.UPLOAD) {
                    handleResponse(call, request, response, callback);
                } else {
                    handleBody(call, request, response, callback);
                }
            } catch (IOException e) {
                // An IOException while handling, such as while reading the body, is reported as
                // ERROR_NET rather than thrown back to OkHttp.
                callback.onFail(request, new HttpException(HttpException.ERROR_NET, "http response, network error!!!", e));
            }
            // An IOException from the handler is reported as -1, and onFinish(true) still runs.
            callback.onFinish(true);
        }
    }
}
