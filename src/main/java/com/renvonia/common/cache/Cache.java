/*
 * Declares the cache contract: synchronous get, put, remove and clear, each with an async variant
 * that reports its result through a ResultCallback. Keys must be non-null, while stored objects
 * and callbacks may be null.
 */
package com.renvonia.common.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Type;

public interface Cache {

    public String get(@NonNull final String key);

    public <T> T get(@NonNull final String key, @NonNull Class<T> clazz);

    /**
     * The Type lets generic targets such as parameterized lists be deserialized, where a Class
     * alone cannot carry type arguments.
     */
    public <T> T get(@NonNull final String key, @Nullable Type type);

    public <T> void getAsync(@NonNull final String key,
                             @Nullable final ResultCallback<T> callback);

    public <T> void getAsync(@NonNull final String key, final @Nullable Type type,
                             @Nullable final ResultCallback<T> callback);

    /**
     * The returned flag reports whether the write succeeded.
     */
    public boolean put(@NonNull final String key, @Nullable Object object);

    public void putAsync(@NonNull final String key, @Nullable final Object object,
                         @Nullable final ResultCallback<Boolean> callback);

    public boolean remove(@NonNull final String key);

    public void removeAsync(@NonNull final String key,
                            @Nullable final ResultCallback<Boolean> callback);

    public boolean clear();

    public void clearAsync(@Nullable final ResultCallback<Boolean> callback);
}
