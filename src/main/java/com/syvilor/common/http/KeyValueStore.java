/*
 * String key-value storage that HttpClient holds; get may return null.
 */
package com.syvilor.common.http;

import androidx.annotation.Nullable;

public interface KeyValueStore {
    @Nullable
    String get(String key);

    boolean put(String key, String value);
}
