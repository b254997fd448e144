/*
 * Pairs a title with an onclick string, bound to JSON keys title and onclick.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkItemBean {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "onclick")
    public String onclick;
}
