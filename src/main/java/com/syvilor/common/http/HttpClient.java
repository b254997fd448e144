/*
 * Entry point for HTTP calls. A Builder collects the executor, serializer, key-value store and
 * config. The private constructor copies these and then attaches the executor to the finished
 * client. Each request factory creates a request bound to the shared executor and sets its URL.
 * Cancellation is passed to the executor by tag.
 */
package com.syvilor.common.http;

import androidx.annotation.NonNull;

import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.l.DownloadRequest;
import com.syvilor.common.http.l.GetRequest;
import com.syvilor.common.http.l.PostRequest;
import com.syvilor.common.http.l.UploadRequest;

public class HttpClient {
    private HttpConfig config;
    private HttpExecutor executor;
    private Serializer serializer;
    private KeyValueStore storage;

    /**
     * build() checks nothing, so a Builder with no executor fails with a NullPointerException at
     * attach.
     */
    private HttpClient(Builder builder) {
        this.executor = builder.executor;
        this.serializer = builder.serializer;
        this.storage = builder.storage;
        this.config = builder.config;
        // attach runs after every field is assigned, so the executor can read the config,
        // serializer and storage from the client straight away.
        executor.attach(this);
    }

    public KeyValueStore getStorage() {
        return storage;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public HttpExecutor getExecutor() {
        return executor;
    }

    public Serializer getSerializer() {
        return serializer;
    }

    public DownloadRequest download(String url) {
        // Each call returns a new request, so separate calls share no per-request state, only the
        // executor.
        return new DownloadRequest(getExecutor()).setUrl(url);
    }

    public GetRequest get(String url) {
        return new GetRequest(getExecutor()).setUrl(url);
    }

    public PostRequest post(String url) {
        return new PostRequest(getExecutor()).setUrl(url);
    }

    public UploadRequest upload(String url) {
        return new UploadRequest(getExecutor()).setUrl(url);
    }

    /**
     * The request's tag is the key the executor cancels by.
     */
    public void cancel(@NonNull BaseRequest request) {
        cancel(request.getTag());
    }

    public void cancel(@NonNull Object key) {
        executor.cancel(key);
    }

    /**
     * No field has a default; anything not set stays null in the built client.
     */
    public static class Builder {
        private Serializer serializer;
        private KeyValueStore storage;
        private HttpExecutor executor;
        private HttpConfig config;

        public Builder setExecutor(HttpExecutor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setStorage(KeyValueStore storage) {
            this.storage = storage;
            return this;
        }

        public Builder setSerializer(Serializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setConfig(HttpConfig config) {
            this.config = config;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

    }

}
