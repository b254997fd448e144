/*
 * PopupWindow for a title drop-down, built from a given content view and size.
 */
package com.zallara.ff.base.page.views;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 标题下拉菜单弹窗
 */
public class TitleMenuPopup extends PopupWindow {

    public TitleMenuPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
