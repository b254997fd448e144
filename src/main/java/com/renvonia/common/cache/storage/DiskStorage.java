package com.renvonia.common.cache.storage;

import androidx.annotation.NonNull;

import com.renvonia.common.cache.CacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each entry in its own file under the given directory path, named by the MD5 of its key.
 */
public class DiskStorage {

    private File getFile(@NonNull String path, @NonNull String key) {
        return new File(path, CacheUtils.md5(key));
    }

    /**
     * Returns null when the entry does not exist or cannot be read.
     */
    public byte[] get(@NonNull String path, @NonNull String key) {
        File file = getFile(path, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            CacheUtils.close(in);
        }
    }

    /**
     * Creates the directory when missing and replaces any earlier content of the entry.
     */
    public boolean put(@NonNull String path, @NonNull String key, @NonNull byte[] bytes) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(path, key));
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            CacheUtils.close(out);
        }
    }

    /**
     * A missing entry counts as removed.
     */
    public boolean remove(@NonNull String path, @NonNull String key) {
        File file = getFile(path, key);
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the directory with everything under it, sub directories of other caches included.
     */
    public boolean clear(@NonNull String path) {
        File dir = new File(path);
        return !dir.exists() || CacheUtils.deleteRecursively(dir);
    }
}
