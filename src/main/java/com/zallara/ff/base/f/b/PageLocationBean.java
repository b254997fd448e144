/*
 * Gives a page location as a URL, a page name and an index.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 页面位置
 */
public class PageLocationBean {
    @JSONField(name = "url")
    public String url; ///跳转链接

    @JSONField(name = "page")
    public String page; ///页面名称

    /**
     * Defaults to Integer.MIN_VALUE, so an absent index can be told apart from 0.
     */
    @JSONField(name = "index")
    public int index = Integer.MIN_VALUE;
}
