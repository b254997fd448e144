package com.renvonia.medical.consult.patients.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 图片信息
 */
public class ImageInfo {
    /**
     * 图片类型
     */

    @JSONField(name = "imageType")
    public String imageType;
    /**
     * 七牛云key
     */
    @JSONField(name = "imageKey")
    public String imageKey;
}
