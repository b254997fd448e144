/*
 * Global failure hook, called with the url and exception before routerResult.
 */
package com.renvonia.common.router;

/**
 * 路由失败时的处理
 */
public interface IExceptionHandler {

    void handler(String message, Exception e);
}
