package com.renvonia.common.cache.storage;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps values in memory, one LRU list per namespace. When a namespace holds maxSize entries,
 * putting another evicts the least recently used one.
 */
public class MemoryStorage {

    private final int maxSize;

    private final ConcurrentHashMap<String, LruCache<String, Object>> namespaces =
            new ConcurrentHashMap<>();

    /**
     * @param maxSize 每个命名空间最多缓存的条目数
     */
    public MemoryStorage(int maxSize) {
        this.maxSize = maxSize;
    }

    private synchronized LruCache<String, Object> getCache(@NonNull String namespace) {
        LruCache<String, Object> cache = namespaces.get(namespace);
        if (cache == null) {
            cache = new LruCache<>(maxSize);
            namespaces.put(namespace, cache);
        }
        return cache;
    }

    public <T> T get(@NonNull String namespace, @NonNull String key) {
        LruCache<String, Object> cache = namespaces.get(namespace);
        if (cache == null) {
            return null;
        }
        return (T) cache.get(key);
    }

    /**
     * LruCache takes no null values, so putting null removes the key.
     */
    public boolean put(@NonNull String namespace, @NonNull String key, @Nullable Object object) {
        if (object == null) {
            return remove(namespace, key);
        }
        getCache(namespace).put(key, object);
        return true;
    }

    public boolean remove(@NonNull String namespace, @NonNull String key) {
        LruCache<String, Object> cache = namespaces.get(namespace);
        if (cache != null) {
            cache.remove(key);
        }
        return true;
    }

    public boolean clear(@NonNull String namespace) {
        LruCache<String, Object> cache = namespaces.remove(namespace);
        if (cache != null) {
            cache.evictAll();
        }
        return true;
    }
}
