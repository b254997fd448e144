/*
 * Converts between objects and strings, with deserialize taking a reflective Type so generic
 * targets can be used.
 */
package com.syvilor.common.http;

import java.lang.reflect.Type;

public interface Serializer {
    <T> T deserialize(String data, Type type) throws Exception;

    String serialize(Object obj) throws Exception;
}
