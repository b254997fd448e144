/*
 * Pairs an integer type with a message string, both mapped from same-named JSON keys.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageBean {
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "message")
    public String message;
}
