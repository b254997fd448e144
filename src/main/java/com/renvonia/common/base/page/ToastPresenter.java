package com.renvonia.common.base.page;

public interface ToastPresenter {


    /**
     * Shows the string resource with an icon; the icon may be ignored by the implementation.
     */
    void show(int iconRes, int resId);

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
     * @param iconRes 图标的资源id
     * @param text  显示文本
     */

    void showToastResWithText(int iconRes, String text);
}
