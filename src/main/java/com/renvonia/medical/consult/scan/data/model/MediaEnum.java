package com.renvonia.medical.consult.scan.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: MediaEnum
 * @description 媒体类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface MediaEnum {

    /**
     * 图片：1
     */
    int MEDIA_PHONE = 1;

    /**
     * 视频：2
     */
    int MEDIA_VIDEO_ING = 2;
    /**
     * 视频：3
     */
    int MEDIA_VIDEO  = 3;

}
