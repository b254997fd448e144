package com.renvonia.medical.base.util;

import android.os.Environment;

/**
 * 媒体文件目录
 */
public class MediaFileUtils {

    /**
     * 存储根目录(外部存储), 保存到相册的文件放在它下面
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
