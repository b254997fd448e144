package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 摇一摇开关
 */
public class ShakeParam {
    /**
     * The JSON key is enable, as in the other switches; an absent key turns shaking on.
     */
    @JSONField(name = "enable")
    public boolean enabled = true;
}
