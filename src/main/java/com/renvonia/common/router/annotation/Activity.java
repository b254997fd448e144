/*
 * Activity class Router starts for a route; it is ignored when @RouterHandler is also present.
 */
package com.renvonia.common.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由打开的页面，参数作为intent extra传入
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Activity {
    Class<? extends android.app.Activity> value();
}
