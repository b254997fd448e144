/*
 * Implements the HTTP client's Serializer by delegating both directions to JsonUtil; any exception
 * JsonUtil throws reaches the caller.
 */
package com.zallara.ff.base.http;

import com.syvilor.common.http.Serializer;
import com.syvilor.common.util.json.JsonUtil;

import java.lang.reflect.Type;

public class JsonConverter implements Serializer {

    @Override
    public <T> T deserialize(String data, Type type) throws Exception {
        return JsonUtil.fromJson(data, type);
    }

    @Override
    public String serialize(Object object) throws Exception {
        return JsonUtil.toJson(object);
    }
}
