package com.syvilor.common.pullrefresh.api;

/**
 * The refresh layout as handed to refresh and load-more listeners.
 */
public interface RefreshLayout extends IRefreshLayout {
}
