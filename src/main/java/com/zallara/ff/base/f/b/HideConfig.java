/*
 * Single boolean read from the JSON key hide, false when the key is missing.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class HideConfig {
    @JSONField(name = "hide")
    public boolean hide = false;
}
