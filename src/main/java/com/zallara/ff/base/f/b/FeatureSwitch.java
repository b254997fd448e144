/*
 * Reads the JSON key enable into field enabled, which is true when the key is absent.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 某个 bridge 的开关
 */
public class FeatureSwitch {
    @JSONField(name = "enable")
    public boolean enabled = true;
}
