/*
 * Holds one URL string bound to the JSON key url.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class UrlBean {
    @JSONField(name = "url")
    public String url;
}
