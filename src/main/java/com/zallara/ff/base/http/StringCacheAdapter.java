/*
 * Backs the HTTP client's string key-value store with CacheManager.updateClearCache, so
 * clearAllCaches wipes these entries; both methods hit a null field if CacheManager.init has not
 * run.
 */
package com.zallara.ff.base.http;

import androidx.annotation.Nullable;

import com.syvilor.common.http.KeyValueStore;
import com.zallara.ff.base.cache.CacheManager;

public class StringCacheAdapter implements KeyValueStore {

    @Nullable
    @Override
    public String get(String key) {
        return CacheManager.updateClearCache.get(key, String.class);
    }

    @Override
    public boolean put(String key, String value) {
        return CacheManager.updateClearCache.put(key, value);
    }
}
