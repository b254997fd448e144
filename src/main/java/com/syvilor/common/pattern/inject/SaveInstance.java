/*
 * Kept at run time and allowed only on fields, so saving and restoring code can find the marked
 * fields by reflection.
 */
package com.syvilor.common.pattern.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * des:需要持久化（配置变化时恢复）的字段，value为Bundle中的key，为空时使用字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveInstance {
    String value() default "";
}
