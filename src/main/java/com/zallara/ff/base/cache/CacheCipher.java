/*
 * Adapts the string-based CipherUtil to the byte-array Encryptor interface used by cache storage,
 * with a key fixed at construction. CacheManager.init builds one and attaches it to every
 * StorageConfig it creates.
 */
package com.zallara.ff.base.cache;

import androidx.annotation.NonNull;

import com.renvonia.common.cache.encrypt.Encryptor;
import com.syvilor.common.util.crypto.CipherUtil;

/**
 * @description: Cache加解密器
 */
public class CacheCipher implements Encryptor {

    private String key;

    CacheCipher(String key) {
        this.key = key;
    }


    @Override
    public byte[] encrypt(@NonNull byte[] bytes) {
        try {
            // 加密
            return CipherUtil.encrypt(new String(bytes), key).getBytes();
        } catch (Exception e) {
            // Any exception is swallowed and an empty array is returned, so a caller sees failure
            // only as zero-length output.
            return new byte[0];
        }
    }

    @Override
    public byte[] decrypt(@NonNull byte[] bytes) {
        try {
            // 解密
            return CipherUtil.decrypt(new String(bytes), key).getBytes();
        } catch (Exception e) {
            // Decryption failures likewise yield an empty array instead of an exception.
            return new byte[0];
        }
    }
}
