/*
 * Declares how a screen supplies its layout id, hooks before, during and after binding its content
 * view (the last also receiving saved state), and view lookup.
 */
package com.syvilor.common.pattern.view;

import android.os.Bundle;
import android.view.View;

/**
 * des:view绑定接口
 */
public interface ViewBinder {

    /**
     * 获取布局id
     */
    int getLayoutId();

    /**
     * 启动view前准备工作
     */
    void beforeViewBind();

    /**
     * view绑定
     */
    void bindView(View contentView);

    /**
     * view绑定完成
     */
    void afterViewBind(View contentView, Bundle savedInstanceState);

    View getContentView();

    View getRootView();

    <T extends View> T findViewById(int resId);
}
