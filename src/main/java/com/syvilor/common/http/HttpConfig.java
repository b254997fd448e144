/*
 * Holds client-wide request settings as a fluent builder, since each setter returns this. Three
 * timeout values start at 10_000. Headers and params can be replaced whole through their setters
 * or filled one entry at a time through the put methods.
 */
package com.syvilor.common.http;

import com.syvilor.common.http.l.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-wide settings. headers, params and interceptor stay null until set, so callers of their
 * getters must handle null.
 */
public class HttpConfig {
    private long connectTimeout = 10_000;
    private long readTimeout = 10_000;
    private long writeTimeout = 10_000;
    /**
     * The interface gives each BaseRequest to intercept; this config only stores it.
     */
    private RequestInterceptor interceptor;
    private Map<String, Object> params;
    private Map<String, String> headers;

    public HttpConfig setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * The caller's map itself is stored, not a copy, so later putParam calls write into that same
     * map.
     */
    public HttpConfig setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public HttpConfig setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public RequestInterceptor getInterceptor() {
        return interceptor;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * As with setParams, the passed map is kept and putHeader adds to it.
     */
    public HttpConfig setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpConfig setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * header
     */
    public HttpConfig putHeader(String key, String value) {
        // Created on the first put, with room for one entry, so the getter stays null until a
        // header is added.
        if (headers == null) {
            headers = new HashMap<>(1);
        }
        headers.put(key, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * param
     */
    public HttpConfig putParam(String key, Object value) {
        // Lazily created as in putHeader; a repeated key replaces its old value.
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put(key, value);
        return this;
    }

    public HttpConfig setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public interface RequestInterceptor {
        void intercept(BaseRequest request);
    }

}
