/*
 * Decorates a Cache so that every keyed read, write and remove reaches the delegate with the
 * module name and an underscore prepended. This lets several modules share one store without key
 * clashes. With no module set, keys pass through unchanged. clear and clearAsync are forwarded
 * without any prefix, so they empty the whole delegate, not just one module's entries.
 */
package com.zallara.ff.base.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.cache.Cache;
import com.renvonia.common.cache.ResultCallback;

import java.lang.reflect.Type;

/**
 * @description: 模块级别的缓存
 * 该缓存相关的操作都会自动加上模块标识前缀
 */
public class ModuleCache implements Cache {

    private ModuleName module;

    /**
     * Receives every call; keys are the only thing changed on the way.
     */
    private Cache delegate;

    public ModuleCache(@NonNull Cache cache) {
        this.delegate = cache;
    }


    /**
     * 指定模块
     */
    public ModuleCache setModule(@NonNull ModuleName module) {
        // Returns this so it can be chained after the constructor; a later call switches the
        // prefix for all following operations.
        this.module = module;
        return this;
    }



    @Override
    public void removeAsync(@NonNull String key, @Nullable ResultCallback<Boolean> callback) {
        delegate.removeAsync(prefixKey(key), callback);
    }

    @Override
    public boolean clear() {
        return delegate.clear();
    }

    @Override
    public String get(@NonNull String key) {
        return delegate.get(prefixKey(key));
    }

    @Override
    public boolean remove(@NonNull String key) {
        return delegate.remove(prefixKey(key));
    }

    /**
     * Example: with ModuleName.WEB, key "token" becomes "#web_cache#_token"; with module null it
     * stays "token".
     */
    private String prefixKey(String key) {
        if (module != null) {
            return module.getModuleName() + "_" +key;
        }
        return key;
    }

    @Override
    public <T> T get(@NonNull String key, @NonNull Class<T> clazz) {
        return delegate.get(prefixKey(key), clazz);
    }

    @Override
    public <T> T get(@NonNull String key, @Nullable Type type) {
        return delegate.get(prefixKey(key), type);
    }

    @Override
    public <T> void getAsync(@NonNull String key, @Nullable ResultCallback<T> callback) {
        delegate.getAsync(prefixKey(key), callback);
    }

    @Override
    public <T> void getAsync(@NonNull String key, @Nullable Type type, @Nullable ResultCallback<T> callback) {
        delegate.getAsync(prefixKey(key), type, callback);
    }

    @Override
    public boolean put(@NonNull String key, @Nullable Object object) {
        return delegate.put(prefixKey(key), object);
    }

    @Override
    public void putAsync(@NonNull String key, @Nullable Object object, @Nullable ResultCallback<Boolean> callback) {
        delegate.putAsync(prefixKey(key), object, callback);
    }

    @Override
    public void clearAsync(@Nullable ResultCallback<Boolean> callback) {
        delegate.clearAsync(callback);
    }
}
