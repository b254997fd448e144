/*
 * Reports one routing's outcome: started, or failed with an exception.
 */
package com.renvonia.common.router;

/**
 * 路由执行结果
 */
public interface OnRouterResult {

    void onSuccess();

    void onFailure(Exception exception);
}
