/*
 * Cache request from a page, read from the JSON keys key, value and type; type selects the cache
 * store.
 */
package com.zallara.ff.base.jsapi.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 页面存取缓存参数
 */
public class CacheParams {

    @JSONField(name = "key")
    public String key;

    /**
     * 页面传来的值, 对象和数字按JSON文本保存和读取
     */
    @JSONField(name = "value")
    public String value;

    /**
     * 缓存类型：1 http缓存, 2 通用缓存, 3 设备信息缓存
     */
    @JSONField(name = "type")
    public int type;
}
