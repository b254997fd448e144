package com.renvonia.common.cache.serializer;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Stores values as UTF-8 JSON with fastjson.
 */
public class FastJsonSerializer implements Serializer {

    /**
     * A null value gives null, so putting null removes the key.
     */
    @Override
    public byte[] serialize(@Nullable Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONBytes(object);
    }

    /**
     * Without a type the JSON is parsed into fastjson's own values (JSONObject, JSONArray, String,
     * numbers).
     */
    @Override
    public <T> T deserialize(byte[] bytes, @Nullable Type type) {
        if (type == null) {
            return (T) JSON.parse(bytes);
        }
        return JSON.parseObject(bytes, type);
    }
}
