/*
 * Holds the share menu arguments that fastjson parses from the page's JSON, with each field bound
 * to the key in its JSONField annotation.
 */
package com.zallara.ff.base.share.bridge.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ShareMenuParams {

    @JSONField(name = "shareTitle")
    public String shareTitle;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "shareLink")
    public String shareLink;

    @JSONField(name = "imageUrl")
    public String imageUrl;

    @JSONField(name = "posterSource")
    public String posterSource;

    @JSONField(name = "shareItems")
    public List<String> shareItems;

    /**
     * Both share menu handlers set this field themselves before the dialog opens, so any value
     * sent by the page is overwritten.
     */
    @JSONField(name = "shareImage")
    public boolean shareImage;
}
