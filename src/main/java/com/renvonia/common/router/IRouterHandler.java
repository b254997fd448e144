/*
 * Handles a route itself instead of an activity, and reports through the callback.
 */
package com.renvonia.common.router;

import android.content.Context;

/**
 * 自己处理路由，代替打开页面
 */
public interface IRouterHandler {

    void applyRouter(Context context, RouterInfo router, OnRouterResult callback);
}
