package com.renvonia.common.cache.serializer;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;

/**
 * Turns cached values into bytes for the disk storage and back.
 */
public interface Serializer {
    /**
     * A null result makes the cache remove the stored entry instead of writing it.
     */
    @Nullable
    byte[] serialize(@Nullable Object object) throws Exception;

    /**
     * The type may be null when the caller did not give one.
     */
    <T> T deserialize(byte[] bytes, @Nullable Type type) throws Exception;
}
