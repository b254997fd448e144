package com.syvilor.common.ui.widget.nested;

/**
 * A view whose content scrolls inside it (a web view, for example), so its own getScrollY() does
 * not tell how far the content has scrolled.
 */
public interface InsideScrollable {

    /**
     * 内容的纵向滚动距离
     */
    int getInsideScrollY();
}
