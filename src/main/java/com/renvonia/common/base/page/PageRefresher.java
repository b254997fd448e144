package com.renvonia.common.base.page;

/**
 * Starts and stops a page refresh; stopRefreshWithState also passes a status code.
 */
public interface PageRefresher {

    /**
     * 停止刷新
     */
    void stopRefresh();

    /**
     * 停止刷新
     *
     * @param status 停止刷新时的状态
     */
    void stopRefreshWithState(int status);

    /**
     * 刷新
     */
    void refresh();
}
