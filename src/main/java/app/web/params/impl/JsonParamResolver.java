/*
 * Single shared instance that reads parameter text as JSON into the requested type through
 * JsonUtils.fromJson, so String targets receive the text unchanged.
 */
package app.web.params.impl;

import app.web.params.ParamResolver;
import app.web.util.JsonUtils;

import java.lang.reflect.Type;

/**
 * JSON参数解析
 */
public class JsonParamResolver implements ParamResolver {

    private static JsonParamResolver INSTANCE = new JsonParamResolver();

    private JsonParamResolver() {
    }

    public static JsonParamResolver getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T resolve(Type type, String params) {
        return JsonUtils.fromJson(params, type);
    }
}
