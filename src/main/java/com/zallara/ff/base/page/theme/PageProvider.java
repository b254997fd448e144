/*
 * Hook through which the app customizes the page elements built by PageConfig. Factory methods may
 * return null, and icon or color getters may return 0, to let PageConfig use its own defaults.
 * isEnabled and reset are forwarded to the provider directly.
 */
package com.zallara.ff.base.page.theme;

import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.DataEmptyView;
import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.ToastPresenter;

public interface PageProvider {

    boolean isEnabled();

    void reset();

    /**
     * The activity may be null; the parent container must not be.
     */
    LoadingView createLoadingView(@Nullable FragmentActivity activity, @NonNull ViewGroup parent);

    MessageDialog createDialog(FragmentActivity activity);

    RetryView createStatusView(@NonNull ViewGroup parent, @Nullable OnRetryListener listener);

    ToastPresenter createStateCallbacks();

    DataEmptyView createPageView(@NonNull ViewGroup parent);

    @DrawableRes
    int getLoadingIcon();

    @DrawableRes
    int getNetworkErrorIcon();

    @DrawableRes
    int getBackNavigationIcon();

    @DrawableRes
    int getEmptyDataIcon();

    @ColorInt
    int getTitleBarBackgroundColor();

    @ColorInt
    int getTitleBarTextColor();

    /**
     * PageConfig returns this value as is when it is non-zero, with no bundled fallback.
     */
    int getExtraIcon();

}
