/*
 * Two scroll flags, enable (held in enabled) and enableNestedScroll, both false by default.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class ScrollConfig {
    @JSONField(name = "enable")
    public boolean enabled = false;

    @JSONField(name = "enableNestedScroll")
    public boolean enableNestedScroll = false;
}
