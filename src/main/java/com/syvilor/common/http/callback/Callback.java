/*
 * The full set of request lifecycle events, covering start, progress, cached or network response,
 * failure and finish, with a flag telling whether the result came from cache.
 */
package com.syvilor.common.http.callback;

import androidx.annotation.NonNull;

import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;

interface Callback<T> {
    void onStart();

    void onFinish(boolean isFromCache);

    void onFail(@NonNull BaseRequest request, @NonNull HttpException exception);

    void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<T> response);

    void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<T> cacheResponse);

    /**
     * process is the amount done so far out of total.
     */
    void onProcess(long process, long total);
}
