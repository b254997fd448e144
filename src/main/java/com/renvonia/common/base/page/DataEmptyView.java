/*
 * Declares only hide and show, with no arguments or results.
 */
package com.renvonia.common.base.page;

public interface DataEmptyView {


    /**
     * 隐藏
     */
    void hide();


    /**
     * 显示
     */
    void show();

}
