package com.syvilor.common.pullrefresh.api;

import android.view.View;

/**
 * Decides, in place of the layout's own check of the content, whether a pull may start.
 */
public interface ScrollBoundaryChecker {

    /**
     * @param content the refresh content
     * @return true when a pull-down may start a refresh
     */
    boolean canRefresh(View content);

    /**
     * @param content the refresh content
     * @return true when reaching the end may start a load-more
     */
    boolean canLoadMore(View content);
}
