/*
 * Defines the contract JsonUtil delegates to; any method may throw, and JsonUtil's Safe variants
 * turn that into null.
 */
package com.syvilor.common.util.json;

import java.lang.reflect.Type;

/**
 * json 转换
 */
public interface JsonConverter {
    String toJson(Object src) throws Exception;
    <T> T fromJson(String json, Class<T> classOfT) throws Exception;
    <T> T fromJson(String json, Type typeOfT) throws Exception;
}
