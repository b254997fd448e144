package com.renvonia.common.base.page;

/**
 * Message dialogs of a page.
 */
public interface MessageDialog {

    /**
     * 显示一条消息
     */
    void showMessage(CharSequence message);

    /**
     * 显示带按钮的消息, names与urls按下标一一对应, 点击按钮打开对应的url
     */
    void showButtons(String title, CharSequence message, String[] names, String[] urls);
}
