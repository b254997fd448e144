package com.syvilor.common.pullrefresh.api;

/**
 * What a list result handler needs from a refresh layout: ending a refresh and a load-more.
 */
public interface IRefreshLayout {

    /**
     * 结束刷新
     */
    void finishRefresh();

    /**
     * 结束加载更多
     *
     * @param delayed    毫秒, after which the load-more ends
     * @param success    whether the load succeeded
     * @param noMoreData true when there is no further page; load-more then stays off until a
     *                   later finishLoadMore passes false
     */
    void finishLoadMore(int delayed, boolean success, boolean noMoreData);
}
