/*
 * Sets up cache logging first, then builds every cache, then checks the app version, so the check
 * reads a store that already exists. The four configured key-value caches share one memory
 * storage, disk storage and serializer, so per-store settings come only from each StorageConfig.
 * clear and getCacheSize cover the same set: the request and update clear stores, the secondary
 * cache and both file caches.
 */
package com.renvonia.common.base.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvonia.common.cache.AbstractCache;
import com.renvonia.common.cache.Cache;
import com.renvonia.common.cache.log.LogPrinter;
import com.renvonia.common.cache.serializer.FastJsonSerializer;
import com.renvonia.common.cache.serializer.Serializer;
import com.renvonia.common.cache.storage.DiskStorage;
import com.renvonia.common.cache.storage.MemoryStorage;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.LogUtil;

import java.io.File;

/**
 * 存储管理: 按配置创建各个缓存
 * The key-value stores keep memory and disk (fastjson, encrypted when their config has an
 * encryptor) under the app's files directory, one sub directory each. The secondary cache is
 * memory only. Image and file caches live in the app's cache directory.
 */
public class StorageManager {

    /**
     * 每个命名空间最多缓存的条目数
     */
    private static final int MEMORY_MAX_SIZE = 100;

    /**
     * Kept in the update clear store itself: a different version code clears that store.
     */
    private static final String KEY_VERSION_CODE = "storage_version_code";

    private final AbstractCache deviceInfoCache;
    private final AbstractCache httpCache;
    private final AbstractCache genericCache;
    private final AbstractCache updateClearCache;
    private final AbstractCache secondaryCache;
    private final FileCache imageCache;
    private final FileCache fileCache;

    private final MemoryStorage memoryStorage = new MemoryStorage(MEMORY_MAX_SIZE);
    private final DiskStorage diskStorage = new DiskStorage();
    private final Serializer serializer = new FastJsonSerializer();

    /**
     * 存储配置
     */
    public interface Config {

        StorageConfig deviceInfoStorage();

        StorageConfig httpCacheStorage();

        StorageConfig genericStorage();

        StorageConfig updateClearStorage();

        /**
         * 是否输出缓存日志
         */
        boolean isDebug();
    }

    public StorageManager(@NonNull Context context, @NonNull Config config) {
        // 缓存线程池和日志
        AbstractCache.init(1, config.isDebug() ? new LogPrinter() {
            @Override
            public void debug(String message) {
                LogUtil.log(message);
            }
        } : null);

        String root = context.getFilesDir().getAbsolutePath();
        deviceInfoCache = build(root, config.deviceInfoStorage());
        httpCache = build(root, config.httpCacheStorage());
        genericCache = build(root, config.genericStorage());
        updateClearCache = build(root, config.updateClearStorage());
        secondaryCache = new AbstractCache.Builder()
                .setDirectory("storage_secondary")
                .setMemoryEnabled(true)
                .setMemoryStorage(memoryStorage)
                .build();

        imageCache = new FileCache(new File(context.getCacheDir(), "image_cache"));
        fileCache = new FileCache(new File(context.getCacheDir(), "file_cache"));

        clearOnUpdate(AppUtils.getVersionCode(context));
    }

    /**
     * Encryption is switched on exactly when the config carries an encryptor, and that same
     * encryptor is handed over.
     */
    private AbstractCache build(String root, StorageConfig storageConfig) {
        return new AbstractCache.Builder()
                .setDirectory(root)
                .setSubDirectory(storageConfig.getName())
                .setMemoryEnabled(true)
                .setMemoryStorage(memoryStorage)
                .setDiskEnabled(true)
                .setDiskStorage(diskStorage)
                .setSerializer(serializer)
                .setEncrypt(storageConfig.getEncryptor() != null)
                .setEncryptor(storageConfig.getEncryptor())
                .build();
    }

    /**
     * 升级后清除升级时清除的数据
     */
    private void clearOnUpdate(int versionCode) {
        // The code is read as Integer, so a first run with nothing stored gives null and also
        // clears. Example: saved 12, running 13, the store is cleared and 13 written; a later
        // start on 13 keeps it.
        Integer saved = updateClearCache.get(KEY_VERSION_CODE, Integer.class);
        if (saved == null || saved != versionCode) {
            // Clearing comes before writing the new code; otherwise clear would erase the marker
            // just stored, and every start would clear again.
            updateClearCache.clear();
            updateClearCache.put(KEY_VERSION_CODE, versionCode);
        }
    }

    public Cache getDeviceInfoCache() {
        return deviceInfoCache;
    }

    /**
     * Returned as AbstractCache so that a cache beside it can be built from its config.
     */
    public AbstractCache getHttpCache() {
        return httpCache;
    }

    public Cache getGenericCache() {
        return genericCache;
    }

    public Cache getUpdateClearCache() {
        return updateClearCache;
    }

    public Cache getSecondaryCache() {
        return secondaryCache;
    }

    public FileCache getImageCache() {
        return imageCache;
    }

    public FileCache getFileCache() {
        return fileCache;
    }

    /**
     * 清除缓存数据: 请求缓存, 升级时清除的数据, 二级缓存, 文件和图片
     * Device info, generic and account data stay.
     */
    public void clear() {
        httpCache.clear();
        updateClearCache.clear();
        secondaryCache.clear();
        // For each file cache, both the remembered File objects and the directory on disk are
        // dropped.
        fileCache.clearMemory();
        fileCache.clearDisk();
        imageCache.clearMemory();
        imageCache.clearDisk();
    }

    /**
     * 缓存占用大小(字节), 与clear清除的范围相同
     */
    public long getCacheSize() {
        // Only the disk directories of the request and update clear stores are measured, as root
        // plus sub directory; the secondary cache holds memory only and adds nothing.
        return sizeOf(new File(httpCache.getConfig().directory, httpCache.getConfig().subDirectory))
                + sizeOf(new File(updateClearCache.getConfig().directory, updateClearCache.getConfig().subDirectory))
                + fileCache.getSize()
                + imageCache.getSize();
    }

    /**
     * Package visible so FileCache can reuse it. A missing path counts 0, a file its length, a
     * directory the sum of its children: files of 10 and 20 bytes plus an empty sub directory give
     * 30.
     */
    static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the directory cannot be read, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
