package com.zallara.ff.base.webview;

import android.view.ViewGroup;

import app.bridge.WebContext;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView容器类
 */
public interface WebContainer extends WebContext {

    /**
     * 显示下拉刷新动画（webview/refresh 的 pullRefresh）
     *
     * @param reload false时只显示动画，不再重新加载页面
     */
    void autoRefresh(boolean reload);

    /**
     * 下拉刷新开关（webview/pullRefreshEnable）
     *
     * @param enabled true为可下拉刷新
     */
    void setPullRefreshEnabled(boolean enabled);

    /**
     * 页面所在的WebView
     */
    WebView getWebView();

    /**
     * 获取当前页面根视图
     *
     * @return ViewGroup
     */
    ViewGroup getContentView();
}
