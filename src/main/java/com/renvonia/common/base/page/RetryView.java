/*
 * Mirrors DataEmptyView's hide and show as a separate type.
 */
package com.renvonia.common.base.page;

public interface RetryView {

    /**
     * 隐藏
     */
    void hide();


    /**
     * 显示
     */
    void show();

}
