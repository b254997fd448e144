package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Tab页面的banner
 *
 * */
public class Banner {
    @JSONField(name = "key")
    public String key;

    @JSONField(name = "imageUrl")
    public String imageUrl;

    @JSONField(name = "router")
    public String router;

    /**
     * Width and height are 0 when absent, so a ratio built from them must guard against division
     * by zero.
     */
    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;

    @JSONField(name = "loops")
    public int loops;
}
