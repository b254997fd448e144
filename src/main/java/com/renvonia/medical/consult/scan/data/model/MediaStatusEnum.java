package com.renvonia.medical.consult.scan.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: MediaStatusEnum
 * @description  媒体状态：本地、同步、上传中、oss成功
 */

@Retention(RetentionPolicy.SOURCE)
public @interface MediaStatusEnum {
    /**
     * 本地捕获（未上传）
     */
    String LOCAL = "LOCAL";
    /**
     * 服务端同步（未上传）
     */
    String SYNC = "SYNC";
    /**
     * 上传中（未上传完成）
     */
    String UPLOAD = "UPLOAD";
    /**
     * 成功上传oss（已上传）
     */
    String OSS = "OSS";
}
