/*
 * Sends a route to an IRouterHandler, created once per class through its no-argument constructor.
 * It takes precedence over @Activity on the same method.
 */
package com.renvonia.common.router.annotation;

import com.renvonia.common.router.IRouterHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 由handler处理的路由，不打开页面
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterHandler {
    Class<? extends IRouterHandler> value();
}
