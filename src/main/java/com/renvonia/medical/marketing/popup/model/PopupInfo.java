/*
 * JSON model for one popup: the picture address and the address opened on tap.
 */
package com.renvonia.medical.marketing.popup.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 营销弹窗：一张图片，点击打开jumpUrl
 */
public class PopupInfo {
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
