/*
 * Observer that merges each page of images into categoryAdapter, using the view model's pageNum to
 * choose between replacing and appending.
 */
package com.renvonia.medical.mine.set;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.zallara.ff.base.page.control.PagedListBean;

/**
 * 一页影像到达: 第一页替换列表, 之后的页追加; 结束加载更多, 没有下一页时关掉加载更多; 列表为空时显示空页面
 */
class ImagesObserver implements Observer<PagedListBean<TimeImageResult>> {
    private final ImageActivity activity;

    ImagesObserver(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable PagedListBean<TimeImageResult> page) {
        // Called before the null check, so the load-more spinner stops even when no page arrives.
        activity.refreshLayout.finishLoadMore(true);
        if (page == null) {
            return;
        }
        // pageNum is read at delivery time, so it must still hold the number of the page being
        // delivered: 1 replaces the list and 2 appends to it.
        if (activity.getViewModel().pageNum == 1) {
            activity.categoryAdapter.setData(page.getList());
        } else {
            activity.categoryAdapter.addAll(page.getList());
        }
        activity.refreshLayout.setEnableLoadMore(!page.isLast());
        activity.defaultPage.setVisibility(activity.categoryAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
