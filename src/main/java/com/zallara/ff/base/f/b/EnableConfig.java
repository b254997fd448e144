/*
 * Single boolean read from the JSON key enable, false when the key is absent.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class EnableConfig {
    @JSONField(name = "enable")
    public boolean enable = false;
}
