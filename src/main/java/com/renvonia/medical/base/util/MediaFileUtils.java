/*
 * Builds local paths for media files saved under external storage. createAlbumDir stores a
 * per-user album directory in a static field that buildMediaPaths uses for new file paths, so the
 * order of calls decides where the files go.
 */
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

    /**
     * 当前相册目录, createAlbumDir 设置, buildMediaPaths 在其下生成文件路径
     */
    private static String albumDir;

    /**
     * 创建用户的口腔相册目录: 存储根目录/medical/album/userId
     */
    public static String createAlbumDir(String userId) {
        // Creates any missing parent folders as well.
        java.io.File dir = new java.io.File(getStorageRoot() + "/medical/album/" + userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        albumDir = dir.getAbsolutePath();
        return albumDir;
    }

    /**
     * 生成一个新的照片(.jpg)或视频(.mp4)文件: 0位置是本地文件路径, 1位置是文件名
     */
    public static java.util.List<String> buildMediaPaths(boolean video) {
        // Before any createAlbumDir call, files go to the shared album folder with no user
        // segment.
        if (albumDir == null) {
            albumDir = getStorageRoot() + "/medical/album";
        }
        // Millisecond precision in the name keeps two captures taken within the same second apart.
        String time = DateUtils.formatDate(new java.util.Date(), "yyyyMMdd_HHmmss_SSS");
        String name = (video ? "VID_" : "IMG_") + time + (video ? ".mp4" : ".jpg");
        java.util.List<String> paths = new java.util.ArrayList<>();
        paths.add(albumDir + "/" + name);
        paths.add(name);
        return paths;
    }
}
