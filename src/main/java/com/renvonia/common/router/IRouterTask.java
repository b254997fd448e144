/*
 * One step run before a route opens; it reports through result.
 */
package com.renvonia.common.router;

import android.content.Context;

/**
 * 打开路由前执行的任务
 */
public interface IRouterTask {

    void execute(Context context, RouterInfo router, OnTaskResult result);
}
