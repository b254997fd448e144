/*
 * Fastjson body describing one uploaded media item: its owner, storage key, shooting time, kind
 * and video length.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * shootTimestamp is boxed and may be null, while duration is a primitive that reads 0 when unset.
 */
public class MediaUploadRecord {

    /**
     * userId
     */
    @JSONField(name = "userId")
    public String userId;

    /**
     * ossKey
     */
    @JSONField(name = "imageKey")
    public String imageKey;

    /**
     * 拍摄时间戳
     */
    @JSONField(name = "shootTimestamp")
    public Long shootTimestamp;

    /**
    * 1-图片；2-录屏视频；3-拍摄视频
    *
    * @see MediaEnum
    */
    @JSONField(name = "imageType")
    public String imageType;

    /**
     * 视频时长
     */
    @JSONField(name = "duration")
    public int duration;

}
