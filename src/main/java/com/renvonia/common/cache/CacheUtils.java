/*
 * Provides file and hashing helpers: recursive deletion, stream closing that swallows IOException,
 * and an MD5 hex digest of a string.
 */
package com.renvonia.common.cache;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtils {

    /**
     * Children go first because File.delete fails on a non-empty directory; the walk stops at the
     * first failure and leaves whatever was already deleted gone. File.list returns null on an I/O
     * error, which is reported as failure.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                File child = new File(file, files[i]);
                boolean success = deleteRecursively(child);
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Closes the stream, ignoring any exceptions. Does nothing if the stream is null.
     */
    public static void close(OutputStream stream) {
        closeQuietly(stream);
    }

    public static void close(InputStream stream) {
        closeQuietly(stream);
    }

    /**
     * Null is ignored and any IOException from close is discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * Returns null for a null, empty or whitespace-only key, and also if MD5 is unavailable.
     * String.getBytes uses the platform default charset, so the same text can hash differently
     * under different charsets.
     */
    public static String md5(@NonNull final String key) {
        if (key == null || key.trim().length() == 0) {
            return null;
        }

        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(key.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than "ffffffff"; the 16 digest bytes then give 32 hex characters.
            String hex = Integer.toHexString(b & 0xFF);
            // A byte below 16, such as 0x0A, yields "a" and is padded to "0a" to keep two digits
            // per byte.
            if (hex.length() == 1) {
                builder.append("0");
            }

            builder.append(hex);
        }

        return builder.toString();
    }
}
