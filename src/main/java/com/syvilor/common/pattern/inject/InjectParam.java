/*
 * Kept at run time and allowed only on fields, so injectors can read it from the field by
 * reflection.
 */
package com.syvilor.common.pattern.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * des:从Bundle注入的参数字段，value为Bundle中的key，为空时使用字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectParam {
    String value() default "";
}
