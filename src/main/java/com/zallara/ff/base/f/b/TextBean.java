/*
 * Holds one text string bound by fastjson to the JSON key text.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * text bridge 形式请求参数
 */
public class TextBean {
    @JSONField(name = "text")
    public String text;
}
