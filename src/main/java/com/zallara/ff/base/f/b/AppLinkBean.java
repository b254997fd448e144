/*
 * Pairs a package name with a URL, both bound by fastjson to same-named JSON keys.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * App链接
 *
 */
public class AppLinkBean {
    @JSONField(name = "packageName")
    public String packageName;

    @JSONField(name = "url")
    public String url;
}
