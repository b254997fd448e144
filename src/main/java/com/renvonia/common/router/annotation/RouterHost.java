/*
 * Host of a route interface; Router never reads it, because keys are built only from scheme and
 * path.
 */
package com.renvonia.common.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由接口的host。一个app的各个路由接口写着不同的host，查找路由时不看host
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterHost {
    String value();
}
