package com.zallara.ff.base.permission;

import android.Manifest;

/**
 * 动态权限分组
 */
public interface PermissionType {

    /** 存储 */
    String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 日历 */
    String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /** 设备拍照、录像存到相册 */
    String[] MEDIA = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 视频通话 */
    String[] VIDEO_CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** 拍照、选择文件所需 */
    String[] REQUIRED = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 定位（连接设备wifi、附近门店），拒绝后关闭页面 */
    String[] FINISH_IF_DENIED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** 全部权限 */
    String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
}
