/*
 * Resends a request while the response status is not 2xx, up to a set total number of attempts.
 */
package com.syvilor.common.http.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 *  Description:重试拦截器，响应不成功时重新请求
 *
 */
public class RetryInterceptor implements Interceptor {

    public int maxRetries;
    /**
     * Counts the first attempt, so maxRetries 3 sends at most three times: once first, then twice
     * in the loop. A value of 0 or 1 means no resend. An IOException from proceed is not caught
     * here and ends the loop.
     */
    private int retryCount = 1;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // OkHttp 3.14 refuses a new proceed while the failed response is still open.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
