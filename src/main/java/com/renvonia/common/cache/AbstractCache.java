/*
 * Holds the cache configuration and the one-time static setup used by every cache. A Builder
 * gathers the memory and disk flags, storages, serializer and encryption settings; build validates
 * them and gives the Builder object itself, not a copy, to a new DefaultCache as its config, so
 * later setter calls on that Builder change the cache built from it. One of the init overloads
 * must run before any async operation, because it creates the worker pool and main-thread handler
 * in CacheExecutor and sets the Logger printer. getConfig hands out a clone so callers can read
 * settings without reassigning the live config's fields.
 */
package com.renvonia.common.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.cache.encrypt.Encryptor;
import com.renvonia.common.cache.log.LogPrinter;
import com.renvonia.common.cache.log.Logger;
import com.renvonia.common.cache.serializer.Serializer;
import com.renvonia.common.cache.storage.DiskStorage;
import com.renvonia.common.cache.storage.MemoryStorage;

import java.lang.reflect.Type;

public abstract class AbstractCache implements Cache {
    /**
     * Assigned only in Builder.build and read by every DefaultCache operation.
     */
    protected Builder config;

    public static void init(int threadCount) {
        init(threadCount, null);
    }

    /**
     * 使用默认参数进行初始化
     */
    public static void initWithDefaults() {
        // One worker thread and no log printer.
        init(1, null);
    }

    public Builder getConfig() {
        // Object.clone copies field references, so the storages, serializer and encryptor are
        // still shared with the live config; only reassigning a field on the copy stays isolated.
        return config.clone();
    }

    public static void init(@Nullable LogPrinter printer) {
        init(1, printer);
    }

    /**
     * Each call replaces the executor and handler; CacheExecutor.execute throws until this has run
     * at least once.
     */
    public static void init(int threadCount, @Nullable LogPrinter printer) {
        CacheExecutor.init(threadCount);
        Logger.setPrinter(printer);
    }

    /**
     * Per-tier hooks that DefaultCache implements; the public Cache operations call the memory
     * variant, then the disk variant, depending on the enabled flags.
     */
    abstract boolean putToDisk(@NonNull String key, @Nullable Object object);

    abstract <T> T getFromMemory(@NonNull String key);

    abstract boolean clearDisk();

    abstract boolean removeFromDisk(@NonNull String key);

    abstract <T> T getFromDisk(@NonNull String key, @Nullable Type type);

    abstract boolean putToMemory(@NonNull String key, @Nullable Object object);

    abstract boolean removeFromMemory(@NonNull String key);

    abstract boolean clearMemory();

    public static class Builder implements Cloneable {
        public boolean memoryEnabled;
        public boolean diskEnabled;
        public boolean encrypt;
        public Encryptor encryptor;
        public String directory;
        public String subDirectory;

        public Serializer serializer;

        public MemoryStorage memoryStorage;
        public DiskStorage diskStorage;
        public Type type;

        public Builder setSubDirectory(@NonNull String subDirectory) {
            this.subDirectory = subDirectory;
            return this;
        }

        public Builder setDirectory(@NonNull String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * Validating first makes a disk-enabled Builder without a serializer fail here instead of
         * on the first disk read or write.
         */
        public AbstractCache build() {
            validate();
            AbstractCache cache = new DefaultCache();
            cache.config = this;
            return cache;
        }

        public Builder setMemoryEnabled(@NonNull boolean enabled) {
            this.memoryEnabled = enabled;
            return this;
        }

        public Builder setEncrypt(@NonNull boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setDiskEnabled(@NonNull boolean diskEnabled) {
            this.diskEnabled = diskEnabled;
            return this;
        }

        @Override
        public Builder clone() {
            Builder builder = null;
            try {
                // Builder implements Cloneable, so super.clone is expected to succeed; if it
                // threw, this method would return null.
                builder = (Builder) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return builder;
        }

        public Builder setMemoryStorage(@Nullable MemoryStorage memoryStorage) {
            this.memoryStorage = memoryStorage;
            return this;
        }

        public Builder setSerializer(@NonNull Serializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setDiskStorage(@NonNull DiskStorage diskStorage) {
            this.diskStorage = diskStorage;
            return this;
        }

        public Builder setEncryptor(@Nullable Encryptor encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        private void validate() {
            // The serializer is the only setting checked, and only when disk caching is on.
            if (diskEnabled && serializer == null) {
                throw new RuntimeException("enable local cache serialize must not be null.");
            }
        }
    }
}
