/*
 * IRouterTask classes run in array order before the route opens; each must report success for
 * routing to continue.
 */
package com.renvonia.common.router.annotation;

import com.renvonia.common.router.IRouterTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 打开路由前依次执行的任务，如登录校验
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Task {
    Class<? extends IRouterTask>[] value();
}
