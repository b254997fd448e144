/*
 * Bundles a page's helper objects, each reached through its own getter.
 */
package com.renvonia.common.base.page;

import com.renvonia.common.base.page.task.TaskRunner;

public interface PageComponents {

    DataEmptyView getDataEmpty();

    LoadingView getLoading();

    MessageDialog getMessageDialog();

    RetryView getRetry();

    StatusBarController getStatusBar();

    TaskRunner getTask();

    TitleBarController getTitleBar();

    ToastPresenter getToast();

    /**
     * The only member that acts directly instead of returning a helper.
     */
    void hideInputMethod();

}
