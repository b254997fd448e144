package com.renvonia.medical.consult.scan.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: MediaTypeEnum
 * @description  媒体类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface MediaTypeEnum {
    /**
     *  图片：PICTURE
     */
    String PICTURE = "PICTURE";
    /**
     * 视频：VIDEO
     */
    String VIDEO = "VIDEO";

}
