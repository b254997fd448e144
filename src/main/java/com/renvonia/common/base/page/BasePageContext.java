package com.renvonia.common.base.page;

/**
 * A page that can be closed by the code it hands itself to, such as a dialog's button callbacks.
 */
public interface BasePageContext {

    /**
     * 关闭页面
     */
    void dismiss();
}
