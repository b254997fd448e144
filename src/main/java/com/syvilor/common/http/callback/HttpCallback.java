/*
 * Base for request callbacks. Each instance keeps the reflective Type its response body should be
 * parsed into. The Type comes either from the runtime class of the subclass or from another
 * callback. Every lifecycle method, plus shouldCache, is left abstract.
 */
package com.syvilor.common.http.callback;

import androidx.annotation.NonNull;

import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.m.HttpUtils;

import java.lang.reflect.Type;

public abstract class HttpCallback<T> implements Callback<T> {

    /**
     * Set once in either constructor and read back through getType().
     */
    protected Type mType;

    public HttpCallback() {
        // HttpUtils.getSuperTypeArgument is given this object's runtime class, that is, the
        // concrete or anonymous subclass.
        mType = HttpUtils.getSuperTypeArgument(getClass());
    }

    public Type getType() {
        return mType;
    }

    /**
     * A callback built this way reuses the other callback's body type instead of resolving its
     * own.
     */
    public HttpCallback(HttpCallback protoCallback) {
        mType = protoCallback.getType();
    }

    @Override
    public abstract void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<T> cacheResponse);

    @Override
    public abstract void onFail(@NonNull BaseRequest request, @NonNull HttpException exception);

    @Override
    public abstract void onFinish(boolean isFromCache);

    @Override
    public abstract void onProcess(long process, long total);

    @Override
    public abstract void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<T> response);

    @Override
    public abstract void onStart();

    /**
     * Gets the parsed data, so a subclass can decide per value whether to cache it.
     */
    public abstract boolean shouldCache(T data);

}
