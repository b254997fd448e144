/*
 * Configures Glide for the whole app. It sets a 100 MiB disk cache in internal storage. Through
 * reflection on GlideBuilder's non-public setter, it also installs a factory that makes each
 * request manager a GlideRequestManager, which GlideUtil's casts depend on.
 */
package com.syvilor.common.glide.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.lang.reflect.Method;

@GlideModule
public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 设置磁盘缓存100M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));
        // Glide.with 返回 GlideRequestManager，GlideUtil 的强转依赖于此（该 setter 不公开）
        try {
            Method method = GlideBuilder.class.getDeclaredMethod("setRequestManagerFactory",
                    RequestManagerRetriever.RequestManagerFactory.class);
            method.setAccessible(true);
            // The constructor reference serves as the factory's single create method.
            method.invoke(builder, (RequestManagerRetriever.RequestManagerFactory) GlideRequestManager::new);
        } catch (Exception e) {
            // A missing or inaccessible setter surfaces at once as an IllegalStateException that
            // wraps the reflection error.
            throw new IllegalStateException(e);
        }
    }

    // 不解析 AndroidManifest 中声明的 GlideModule
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
