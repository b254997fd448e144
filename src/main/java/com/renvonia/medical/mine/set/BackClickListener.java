/*
 * Click handler holding a BigImageActivity and finishing it on any click.
 */
package com.renvonia.medical.mine.set;

import android.view.View;

/**
 * 自定义标题栏的返回键: 关闭页面
 */
class BackClickListener implements View.OnClickListener {
    private final BigImageActivity activity;

    BackClickListener(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
