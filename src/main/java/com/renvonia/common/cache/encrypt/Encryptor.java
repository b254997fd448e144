package com.renvonia.common.cache.encrypt;

import androidx.annotation.NonNull;

/**
 * Encrypts the serialized bytes before they are written to disk and decrypts them after reading.
 */
public interface Encryptor {
    byte[] encrypt(@NonNull byte[] bytes);

    byte[] decrypt(@NonNull byte[] bytes);
}
