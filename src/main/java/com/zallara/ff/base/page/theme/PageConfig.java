/*
 * Singleton that supplies page elements: loading, error and empty views, dialogs, toasts, icons
 * and title bar colors. It asks a PageProvider fetched once from AppComponent and falls back to
 * built-in defaults. Factory methods return the provider's object unless there is no provider or
 * the provider returns null. Resource and color getters use the provider's value unless there is
 * no provider or the value is 0. isEnabled and reset are passed straight to the provider, giving
 * true and doing nothing when there is none.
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
import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.R;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.page.dialog.CommonDialogHelper;
import com.zallara.ff.base.page.loading.LoadingController;
import com.zallara.ff.base.page.state.ToastImpl;
import com.zallara.ff.base.page.views.empty.DefaultEmptyPage;
import com.zallara.ff.base.page.views.error.ErrorPage;

public class PageConfig {

    private static PageConfig instance;

    private PageProvider      provider;

    /**
     * Builds the single instance under the class lock and loads the provider once, at creation.
     */
    public static PageConfig getInstance() {
        if (instance == null) {
            synchronized (PageConfig.class) {
                if (instance == null) {
                    instance = new PageConfig();
                    instance.loadProvider();
                }
            }
        }

        return instance;
    }

    private void loadProvider() {
        provider = AppComponent.getInstance().getPageProvider();
    }

    /**
     * The activity may be null and is passed unchanged to the provider or to the default
     * LoadingController.
     */
    public LoadingView createLoadingView(@Nullable FragmentActivity activity, @NonNull ViewGroup parent) {
        if (provider != null) {
            LoadingView basePage = provider.createLoadingView(activity, parent);
            if (basePage != null) {
                return basePage;
            }
        }
        return new LoadingController(activity,parent);
    }

    /**
     * A status view with no retry listener, built by passing null to createStatusView.
     */
    public RetryView createDefaultStatusView(@NonNull ViewGroup parent) {
        return createStatusView(parent, null);
    }

    @DrawableRes
    public int getExtraIcon() {
        if (provider != null && provider.getExtraIcon() != 0) {
            return provider.getExtraIcon();
        }

        // Unlike the other icon getters, this has no bundled fallback, so 0 means no extra icon.
        return 0;
    }

    @DrawableRes
    public int getLoadingIcon() {
        if (provider != null && provider.getLoadingIcon() != 0) {
            return provider.getLoadingIcon();
        }

        return R.drawable.ic_loading_gif;
    }

    @DrawableRes
    public int getNetworkErrorIcon() {
        if (provider != null && provider.getNetworkErrorIcon() != 0) {
            return provider.getNetworkErrorIcon();
        }
        return R.drawable.ic_network_fail;
    }

    @DrawableRes
    public int getNavigationBackIcon() {
        if (provider != null && provider.getBackNavigationIcon() != 0) {
            return provider.getBackNavigationIcon();
        }
        return R.drawable.ic_navigation_back;
    }

    @ColorInt
    public int getTitleBarBackgroundColor() {
        // Because 0 counts as unset, a provider cannot pick fully transparent as the title bar
        // color; the default is white.
        if (provider != null && provider.getTitleBarBackgroundColor() != 0) {
            return provider.getTitleBarBackgroundColor();
        }
        return UICompatUtils.parseColor("#FFFFFF");
    }

    @ColorInt
    public int getTitleBarTextColor() {
        if (provider != null && provider.getTitleBarTextColor() != 0) {
            return provider.getTitleBarTextColor();
        }

        return UICompatUtils.parseColor("#333333");
    }

    public ToastPresenter createStateCallbacks() {
        if (provider != null) {
            ToastPresenter stateCallbacks = provider.createStateCallbacks();
            if (stateCallbacks != null) {
                return stateCallbacks;
            }
        }
        return new ToastImpl();
    }

    /**
     * With no provider, pages count as enabled; otherwise the provider decides.
     */
    public boolean isEnabled() {
        if (provider == null) {
            return true;
        }

        return provider.isEnabled();
    }

    /**
     * With no provider there is nothing to reset.
     */
    public void reset() {
        if (provider == null) {
            return;
        }

        provider.reset();
    }

    @DrawableRes
    public int getEmptyDataIcon() {
        if (provider != null && provider.getEmptyDataIcon() != 0) {
            return provider.getEmptyDataIcon();
        }
        return R.drawable.ic_data_empty;
    }

    /**
     * The provider's dialog comes first; if it returns null, a CommonDialogHelper is built for the
     * same activity.
     */
    public MessageDialog createDialog(FragmentActivity activity) {
        if (provider != null) {
            MessageDialog dialogHelper = provider.createDialog(activity);
            if (dialogHelper != null) {
                return dialogHelper;
            }
        }
        return new CommonDialogHelper(activity);
    }

    /**
     * Empty-data view factory; DefaultEmptyPage is used when there is no provider or the provider
     * returns null.
     */
    public DataEmptyView createPageView(@NonNull ViewGroup parent) {
        if (provider != null) {
            DataEmptyView baseEmptyPage = provider.createPageView(parent);
            if (baseEmptyPage != null) {
                return baseEmptyPage;
            }
        }

        return new DefaultEmptyPage(parent);
    }

    /**
     * The listener, which may be null, is passed unchanged to whichever of the provider or
     * ErrorPage builds the view.
     */
    public RetryView createStatusView(@NonNull ViewGroup parent, @Nullable OnRetryListener listener) {
        if (provider != null) {
            RetryView retryView = provider.createStatusView(parent, listener);
            if (retryView != null) {
                return retryView;
            }
        }
        return new ErrorPage(parent, listener);
    }
}
