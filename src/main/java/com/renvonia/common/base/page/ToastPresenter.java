package com.renvonia.common.base.page;

public interface ToastPresenter {


    /**
     * Shows the string resource for an explicit duration; the other methods use the default
     * length.
     */
    void show(int resId, int duration);

    /**
     * 显示默认长度的toast
     *
     * @param resId 示的文本的资源id
     */
    void showToastRes(int resId);


    /**
     * 显示默认长度的toast
     *
     * @param text 显示文本
     */

    void showToastText(String text);


    /**
     * 显示默认长度的toast
     *
     * @param resId 示的文本的资源id
     * @param args  参数
     */

    void showToastResWithText(int resId, String args);
}
