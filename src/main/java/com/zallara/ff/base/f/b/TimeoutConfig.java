/*
 * Wraps a single long value read from the JSON key time.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 时间配置， 默认 300
 */
public class TimeoutConfig {
    @JSONField(name = "time")
    public long time = 300;
}
