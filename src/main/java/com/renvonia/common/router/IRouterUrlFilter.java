/*
 * Rewrites every url before routing; the returned url replaces the original everywhere.
 */
package com.renvonia.common.router;

/**
 * 路由前对url的处理，返回实际路由的url
 */
public interface IRouterUrlFilter {

    String filter(String url);
}
