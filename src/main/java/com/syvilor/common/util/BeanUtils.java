/*
 * Turns an object into a name-to-value map by reflection. It walks from the runtime class up
 * through each superclass and stops before Object.
 */
package com.syvilor.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanUtils {

    // instance fields (own and inherited) by name; null values are left out
    public static Map<String, Object> toMap(Object bean) {
        if (bean == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Subclasses are read first. A superclass field is skipped only when a subclass field of
        // the same name was already put, which happens only when that field held a non-null value.
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // setAccessible lets private and protected fields be read; a field that still
                    // refuses access is skipped silently.
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }
}
