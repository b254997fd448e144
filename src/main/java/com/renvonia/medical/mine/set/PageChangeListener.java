/*
 * Pager listener that passes each newly selected position to BigImageActivity.showPosition, the
 * same call BigImageObserver makes after a load.
 */
package com.renvonia.medical.mine.set;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页: 标题显示当前张的分类, 右侧显示"第几张/共几张"
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final BigImageActivity activity;

    PageChangeListener(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPosition(position);
    }
}
