/*
 * Pairs a URL with a map of parameter values, bound to JSON keys url and params.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class UrlWithParamsBean {
    @JSONField(name = "url")
    public String url;

    @JSONField(name = "params")
    public Map<String, Object> params;
}
