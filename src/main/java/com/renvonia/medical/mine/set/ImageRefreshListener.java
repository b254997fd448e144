/*
 * Pull-refresh listener for the image list that forwards only load-more events to the view model.
 */
package com.renvonia.medical.mine.set;

import androidx.annotation.NonNull;

import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.listener.OnRefreshListener;

/**
 * 影像列表只开了加载更多: 上拉到底加载下一页
 */
class ImageRefreshListener implements OnRefreshListener {
    private final ImageActivity activity;

    ImageRefreshListener(ImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so a pull-to-refresh gesture triggers no request.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        activity.getViewModel().loadMore();
    }
}
