/*
 * Single boolean from JSON key pullRefresh, false unless the payload sets it.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class RefreshConfig {
    @JSONField(name = "pullRefresh")
    public boolean pullRefresh = false;
}
