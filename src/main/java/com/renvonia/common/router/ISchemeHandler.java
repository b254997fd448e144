/*
 * Takes over every url of one registered scheme, in place of route lookup.
 */
package com.renvonia.common.router;

import android.content.Context;

/**
 * 处理某个scheme的全部url（如 http、https），routerResult可能为空
 */
public interface ISchemeHandler {

    void applyScheme(Context context, String url, OnRouterResult routerResult);
}
