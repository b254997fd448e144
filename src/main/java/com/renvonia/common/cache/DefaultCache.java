/*
 * Implements the cache as two tiers: memory entries grouped under a namespace and disk entries
 * stored under a directory path, each used only when its config flag is on. Reads try memory
 * first, fall back to disk, and copy a disk hit into memory; put, remove and clear apply to every
 * enabled tier in memory-then-disk order. Disk data passes through the serializer and, when
 * encryption is on, the encryptor. Each async method runs its synchronous counterpart on
 * CacheExecutor's pool and delivers the result to the callback on the main thread.
 */
package com.renvonia.common.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.cache.log.Logger;

import java.io.File;
import java.lang.reflect.Type;

class DefaultCache extends AbstractCache {

    /**
     * With directory "/data/cache" and subDirectory "user" this gives "/data/cache/user"; a null
     * or empty subDirectory leaves the directory unchanged.
     */
    private String getDiskPath() {
        String directory = config.directory;
        if (!TextUtils.isEmpty(config.subDirectory)) {
            directory += File.separator + config.subDirectory;
        }

        return directory;
    }

    // Memory entries are grouped by the sub directory, or the directory when none is set
    private String getNamespace() {
        if (TextUtils.isEmpty(config.subDirectory)) {
            return config.directory;
        } else {
            return config.subDirectory;
        }
    }

    @Override
    public String get(@NonNull final String key) {
        // Passing String.class leaves it to the serializer to turn the stored bytes back into a
        // String.
        return get(key, String.class);
    }

    @Override
    public <T> T get(@NonNull String key, @Nullable Class<T> clazz) {
        return get(key, (Type) clazz);
    }

    @Override
    public <T> T get(@NonNull String key, @Nullable Type type) {
        // A null key yields null without touching either tier.
        if (key == null) {
            return null;
        }
        // Stores the most recent requested type on the shared config; nothing in this class reads
        // it back.
        config.type = type;

        if (config.memoryEnabled) {
            T value = getFromMemory(key);
            // On a memory miss the disk copy is read and, if found, written straight into
            // memoryStorage, so the next read is served from memory; that put's result is ignored.
            if (value == null) {
                if (config.diskEnabled) {
                    value = getFromDisk(key, type);
                    if (value != null && config.memoryStorage != null) {
                        Logger.getInstance().debug("get value from Storage and put to Memory, key is %s", key);
                        config.memoryStorage.put(getNamespace(), key, value);
                    }
                }
            } else {
                Logger.getInstance().debug("get value from Memory, key is %s", key);
            }

            return value;
        } else if (config.diskEnabled) {
            // With memory off, disk hits are returned but never cached in memory.
            return getFromDisk(key, type);
        } else {
            return null;
        }
    }

    @Override
    public <T> void getAsync(@NonNull String key,
                             @Nullable final ResultCallback<T> callback) {
        // Passes a null type, so the serializer receives null as the target type.
        getAsync(key, null, callback);
    }

    @Override
    public <T> void getAsync(@NonNull final String key, final @Nullable Type type,
                             @Nullable final ResultCallback<T> callback) {
        CacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final T value = get(key, type);
                // The read runs on a pool thread; the post to the main thread happens even when
                // callback is null, and the null check is made there.
                CacheExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean put(@NonNull String key, @Nullable Object object) {
        if (key == null) return false;

        // Starting at true makes a disabled tier count as success. When both tiers are enabled,
        // the disk result overwrites the memory result: a failed memory put followed by a
        // successful disk put returns true.
        boolean ret = true;

        if (config.memoryEnabled) {
            ret = putToMemory(key, object);
        }
        if (config.diskEnabled) {
            ret = putToDisk(key, object);
        }

        return ret;
    }

    @Override
    public void putAsync(@NonNull final String key, @Nullable final Object object,
                         @Nullable final ResultCallback<Boolean> callback) {
        CacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = put(key, object);
                CacheExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean remove(@NonNull String key) {
        // Same result rule as put: when both tiers are enabled, only the disk outcome is returned.
        boolean ret = true;
        if (config.memoryEnabled) {
            ret = removeFromMemory(key);
        }

        if (config.diskEnabled) {
            ret = removeFromDisk(key);
        }

        return ret;
    }

    @Override
    public void removeAsync(@NonNull final String key,
                            @Nullable final ResultCallback<Boolean> callback) {
        CacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = remove(key);
                CacheExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean clear() {
        // Clears only this cache's namespace and disk path; when both tiers are enabled, the disk
        // result decides the return value.
        boolean ret = true;
        if (config.memoryEnabled) {
            ret = clearMemory();
        }
        if (config.diskEnabled) {
            ret = clearDisk();
        }

        return ret;
    }

    @Override
    public void clearAsync(@Nullable final ResultCallback<Boolean> callback) {
        CacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = clear();
                CacheExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected <T> T getFromMemory(@NonNull String key) {
        if (config.memoryStorage != null) {
            return config.memoryStorage.get(getNamespace(), key);
        }
        return null;
    }

    @Override
    protected <T> T getFromDisk(@NonNull String key, @Nullable Type type) {
        try {
            // Any exception from storage, decryption or deserialization is caught below, and the
            // read reports a miss by returning null.
            byte[] bytes = config.diskStorage.get(getDiskPath(), key);
            if (bytes != null) {
                // Decryption needs both the flag and an encryptor; otherwise the stored bytes go
                // to the serializer unchanged.
                if (config.encrypt && config.encryptor != null) {
                    bytes = config.encryptor.decrypt(bytes);
                }

                return config.serializer.deserialize(bytes, type);
            } else {
                return null;
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }

        return null;
    }


    @Override
    protected boolean putToMemory(@NonNull String key, @Nullable Object object) {
        if (config.memoryStorage != null) {
            return config.memoryStorage.put(getNamespace(), key, object);
        }

        // With no memory storage configured, the memory step counts as success.
        return true;
    }

    @Override
    protected boolean putToDisk(@NonNull String key, @Nullable Object object) {
        if (config.diskStorage != null) {
            try {
                // If the serializer returns null, the existing disk entry is removed instead of
                // being written.
                byte[] bytes = config.serializer.serialize(object);
                if (bytes != null) {
                    // Any exception while serializing, encrypting or writing is caught below and
                    // makes this method return false.
                    if (config.encrypt) {
                        bytes = config.encryptor.encrypt(bytes);
                    }
                    return config.diskStorage.put(getDiskPath(), key, bytes);
                } else {
                    return config.diskStorage.remove(getDiskPath(), key);
                }
            } catch (Exception e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        // With no disk storage configured, the disk step counts as success.
        return true;
    }

    @Override
    boolean removeFromMemory(@NonNull String key) {
        if (config.memoryStorage != null) {
            return config.memoryStorage.remove(getNamespace(), key);
        }

        return true;
    }

    @Override
    boolean removeFromDisk(@NonNull String key) {
        if (config.diskStorage != null) {
            return config.diskStorage.remove(getDiskPath(), key);
        }
        return true;
    }


    @Override
    boolean clearDisk() {
        if (config.diskStorage != null) {
            // Removes everything under this cache's disk path, so caches with other subdirectories
            // keep their files.
            return config.diskStorage.clear(getDiskPath());
        }
        return true;
    }

    @Override
    boolean clearMemory() {
        if (config.memoryStorage != null) {
            return config.memoryStorage.clear(getNamespace());
        }

        return true;
    }
}
