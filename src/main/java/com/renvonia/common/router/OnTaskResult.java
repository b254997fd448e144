/*
 * Ends one pre-route task: success goes on, the others fail routing.
 */
package com.renvonia.common.router;

/**
 * 路由任务结果：success继续路由，cancel和error结束路由
 */
public interface OnTaskResult {

    void success();

    void cancel();

    void error(String message);
}
