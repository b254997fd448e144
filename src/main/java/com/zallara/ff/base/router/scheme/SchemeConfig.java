/*
 * App-supplied routing settings that SchemeManager loads once from the app component;
 * SchemeManager falls back to built-in defaults when scheme or host is empty and keeps the
 * original url when resolveUrl gives nothing.
 */
package com.zallara.ff.base.router.scheme;

import androidx.annotation.NonNull;

import com.renvonia.common.router.ISchemeHandler;

public interface SchemeConfig {

    /**
     * 全站通用Scheme
     */
    @NonNull
    String getScheme();

    /**
     * 全站通用Host
     */
    @NonNull
    String getHost();

    /**
     * 重写路由处理逻辑。  用于特殊业务逻辑的路由处理
     */
    @NonNull
    ISchemeHandler getSchemeHandler();

    /**
     * url解析，如果项目中有动态url的情况， 可以统一处理解析动态url
     */
    String resolveUrl(String url);

}
