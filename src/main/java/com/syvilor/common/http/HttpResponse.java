/*
 * A plain holder for the outcome of a request: parsed body, status code, headers, message, the
 * request that produced it, and any error.
 */
package com.syvilor.common.http;

import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;

import java.util.Map;

public class HttpResponse<T> {
    public T body;
    public BaseRequest request;
    public int code;
    public Map<String, String> headers;
    public String message;
    public HttpException exception;

    public HttpResponse() {
    }

    /**
     * Code 204 with no exception gives true; code 304, or code 200 with an exception set, gives
     * false.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300 && exception == null;
    }

    public HttpResponse(int code, T data) {
        this.code = code;
        body = data;
    }

    public HttpResponse(int code) {
        this.code = code;
    }

    /**
     * code stays 0 here, so isSuccess() returns false unless code is set afterwards.
     */
    public HttpResponse(T body) {
        this.body = body;
    }
}
