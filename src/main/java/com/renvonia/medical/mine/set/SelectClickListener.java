/*
 * Click handler for the category bar that delegates to ImageActivity.toggleCategory, the same call
 * ImageItemClickListener makes after a selection.
 */
package com.renvonia.medical.mine.set;

import android.view.View;

import com.syvilor.common.ui.listener.OnViewClickListener;

/**
 * 点击分类栏: 展开或收起分类下拉列表
 */
class SelectClickListener implements OnViewClickListener {
    private final ImageActivity activity;

    SelectClickListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleCategory();
    }
}
