package com.zallara.ff.base.webview;

import android.view.ViewGroup;

import bridge.web.js.core.view.WebHost;

/**
 * WebView容器类
 */
public interface WebContainer extends WebHost {

    /**
     * 设置标题栏是否显示
     *
     * @param visible true or false
     */
    void setTitleBarVisible(boolean visible);

    /**
     * 设置状态栏字体颜色
     *
     * @param dark true为黑色字体,false为白色
     */
    void setStatusBarDark(boolean dark);

    /**
     * 获取当前页面根视图
     *
     * @return ViewGroup
     */
    ViewGroup getContentView();
}
