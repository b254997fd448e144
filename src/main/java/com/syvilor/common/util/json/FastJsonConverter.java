/*
 * Implements JsonConverter with fastjson's static JSON methods. Null input returns null without
 * calling the library, and parse errors propagate to the caller.
 */
package com.syvilor.common.util.json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * json 转换
 */
class FastJsonConverter implements JsonConverter{
    @Override
    public String toJson(Object src) throws Exception {
        if (src != null) {
            return JSON.toJSONString(src);
        }
        return null;
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) throws Exception {
        if (json != null) {
            return JSON.parseObject(json, classOfT);
        }
        return null;
    }

    @Override
    public <T> T fromJson(String json, Type typeOfT) throws Exception {
        if (json != null) {
            return JSON.parseObject(json, typeOfT);
        }
        return null;
    }
}
