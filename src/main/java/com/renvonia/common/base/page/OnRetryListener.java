/*
 * One callback, given the view that was clicked to retry.
 */
package com.renvonia.common.base.page;

import android.view.View;

/**
 * 错误页面的重试点击
 */
public interface OnRetryListener {

    void onRetryClick(View retryView);
}
