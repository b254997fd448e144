package com.renvonia.common.base.cache;

import androidx.annotation.NonNull;

import com.renvonia.common.cache.CacheUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件缓存: 每个key对应目录下的一个文件
 * The memory layer keeps the files already handed out; the disk layer is the directory itself.
 */
public class FileCache {

    private final File directory;

    private final Map<String, File> files = new ConcurrentHashMap<>();

    public FileCache(@NonNull File directory) {
        this.directory = directory;
    }

    /**
     * 获取key对应的文件
     * The file itself may not exist yet; its directory is created, so a download can write to it.
     */
    public File getFile(@NonNull String key) {
        File file = files.get(key);
        if (file == null) {
            file = new File(directory, key);
            files.put(key, file);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return file;
    }

    /**
     * 删除key对应的文件. A missing file counts as removed.
     */
    public boolean remove(@NonNull String key) {
        files.remove(key);
        File file = new File(directory, key);
        return !file.exists() || file.delete();
    }

    /**
     * 清除内存
     */
    public void clearMemory() {
        files.clear();
    }

    /**
     * 清除磁盘
     */
    public boolean clearDisk() {
        return !directory.exists() || CacheUtils.deleteRecursively(directory);
    }

    /**
     * 磁盘占用大小(字节)
     */
    public long getSize() {
        return StorageManager.sizeOf(directory);
    }
}
