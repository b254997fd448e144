/*
 * Observer that refills BigImageActivity's images list from each BigImageBean, then notifies the
 * adapter and jumps the pager, without animation, to the bean's index.
 */
package com.renvonia.medical.mine.set;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.medical.mine.set.data.model.BigImageBean;

/**
 * 图片列表到达: 填入页面的images, 刷新翻页并停在给定的那一张
 */
class BigImageObserver implements Observer<BigImageBean> {
    private final BigImageActivity activity;

    BigImageObserver(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable BigImageBean bean) {
        // Cleared first so a repeated delivery replaces the list instead of appending; a null
        // image list leaves it empty.
        activity.images.clear();
        if (bean.getImgList() != null) {
            activity.images.addAll(bean.getImgList());
        }
        activity.adapter.notifyDataSetChanged();
        activity.viewPager.setCurrentItem(bean.getIndex(), false);
        activity.showPosition(bean.getIndex());
    }
}
