package com.syvilor.common.pullrefresh.listener;

import androidx.annotation.NonNull;

import com.syvilor.common.pullrefresh.api.RefreshLayout;

/**
 * 刷新监听. The listener set with setOnRefreshListener also receives load-more, which does nothing
 * unless overridden.
 */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);

    default void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
