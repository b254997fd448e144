/*
 * Kept at runtime and allowed only on types, so reflection can read a route interface's scheme.
 */
package com.renvonia.common.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由接口的scheme，和@Path一起定位路由
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterScheme {
    /**
     * Has no default, so each annotated interface must state its scheme.
     */
    String value();
}
