package com.renvonia.common.base.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.cache.encrypt.Encryptor;

/**
 * 存储配置: 存储名称和加解密器
 * The name is the store's own directory and memory namespace. Without an encryptor the store
 * writes plain bytes.
 */
public class StorageConfig {

    private final String name;
    private final Encryptor encryptor;

    public StorageConfig(@NonNull String name, @Nullable Encryptor encryptor) {
        this.name = name;
        this.encryptor = encryptor;
    }

    public String getName() {
        return name;
    }

    public Encryptor getEncryptor() {
        return encryptor;
    }
}
