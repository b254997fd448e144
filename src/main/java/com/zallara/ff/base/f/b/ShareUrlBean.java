/*
 * Holds one URL string bound by fastjson to the JSON key url.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 链接参数
 *
 */
public class ShareUrlBean{
    @JSONField(name = "url")
    public String url;
}
