/*
 * Gives every callback method an empty body, so a subclass overrides only the events it needs.
 */
package com.syvilor.common.http.callback;

import androidx.annotation.NonNull;

import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;

public abstract class EmptyCallback<T> extends HttpCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(boolean isFromCache) {
    }

    @Override
    public void onFail(@NonNull BaseRequest request, @NonNull HttpException exception) {
    }

    @Override
    public void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<T> response) {
    }

    @Override
    public void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<T> response) {
    }

    @Override
    public void onProcess(long process, long total) {
    }

    /**
     * false for every value; a subclass must override this to get caching.
     */
    @Override
    public boolean shouldCache(T data) {
        return false;
    }

}
