package com.renvonia.common.base.page;

/**
 * Loading of a page, either as a modal dialog or as an overlay inside the page. Type 1 is the
 * page style; other types use the light style.
 */
public interface LoadingView {

    /**
     * 显示弹窗loading
     *
     * @param type        样式
     * @param message     提示文本
     * @param loadingType loading图标资源id, 小于0时使用默认图标
     */
    void showDialogLoading(int type, String message, int loadingType);

    /**
     * 显示弹窗loading, 使用默认图标
     */
    void showDialogLoading(int type, String message);

    /**
     * 隐藏弹窗loading
     */
    void hideDialogLoading();

    /**
     * 在页面内显示loading
     */
    void showViewLoading(int type, String message);

    /**
     * 隐藏页面内的loading
     */
    void hideViewLoading();

    /**
     * 显示默认的弹窗loading
     */
    void showDefaultDialogLoading();

    /**
     * 显示整页loading
     */
    void showPageLoading();

    /**
     * 显示默认的页面内loading
     */
    void showDefaultViewLoading();
}
