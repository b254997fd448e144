/*
 * Maps one image entry from a template's JSON: its picture URL, its width and height, and the link
 * opened on tap.
 */
package com.renvonia.medical.home.template.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageItem {
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "height")
    public int height;
}
