/*
 * Describes an offline cache entry: a cache key, a URL, and start and end times kept as the
 * strings that arrive in JSON.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class OfflineCacheBean {
    /**
     * 缓存键
     */
    @JSONField(name = "cacheKey")
    public String cacheKey;

    @JSONField(name = "url")
    public String url;

    /**
     * 缓存开始时间
     */
    @JSONField(name = "gmtStart")
    public String gmtStart;

    /**
     * 缓存生效截止时间
     */
    @JSONField(name = "gmtEnd")
    public String gmtEnd;


}
