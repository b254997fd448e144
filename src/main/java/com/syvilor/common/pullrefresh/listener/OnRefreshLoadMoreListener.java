package com.syvilor.common.pullrefresh.listener;

import androidx.annotation.NonNull;

import com.syvilor.common.pullrefresh.api.RefreshLayout;

/**
 * 刷新和加载更多监听, for pages that must handle both.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    @Override
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
