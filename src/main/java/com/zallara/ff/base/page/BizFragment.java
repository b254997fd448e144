/*
 * Base fragment for business pages: wraps the body in a common frame with its own toolbar and
 * float layout, and reports page start and end to Umeng by canonical class name. beforeViewBind
 * registers on the event bus and binds view-model refresh events. Toast, retry, loading and
 * empty-page helpers are built lazily from PageConfig. The message dialog is a CommonDialogHelper,
 * and the status bar comes from the host BizActivity.
 */
package com.zallara.ff.base.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.impl.TempFragment;
import com.renvonia.common.base.viewstate.StatusInfo;
import com.renvonia.common.base.viewstate.ViewEvent;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.toolbar.InToolBar;
import com.syvilor.common.util.KeyboardUtils;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.dialog.CommonDialogHelper;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.theme.TextSizeTheme;
import com.zallara.ff.base.page.toolbar.ToolbarPresenter;
import com.zallara.ff.base.page.views.empty.EmptyPage;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.EmptyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BizFragment<VM extends BizViewModel> extends TempFragment<VM> implements OnRetryListener {

    @Override
    @CallSuper
    public void beforeViewBind() {
        super.beforeViewBind();
        // The guard keeps a repeated call from registering twice; onDestroy unregisters.
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }

        // Observers follow this fragment's lifecycle and do nothing while getPullRefreshLayout
        // returns its default null.
        if (null != getViewModel() && null != getViewModel().getBaseViewState()) {
            getViewModel().getBaseViewState().pageEvents.refreshFinished.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean finished) {
                    if (null == finished) {
                        return;
                    }
                    // Only true ends the pull-down refresh; null and false are ignored.
                    if (finished) {
                        if (null == getPullRefreshLayout()) {
                            return;
                        }
                        getPullRefreshLayout().finishRefresh();
                    }
                }
            });

            getViewModel().getBaseViewState().pageEvents.statusInfo.observe(this, new Observer<StatusInfo>() {
                @Override
                public void onChanged(@Nullable StatusInfo statusInfo) {
                    if (null == getPullRefreshLayout()) {
                        return;
                    }
                    // Any status update, even a null one, ends a pending load-more with false.
                    getPullRefreshLayout().finishLoadMore(false);
                }
            });

            getViewModel().getBaseViewState().pageEvents.viewEvent.observe(this, new Observer<ViewEvent>() {
                @Override
                public void onChanged(@Nullable ViewEvent viewEvent) {
                    if (null == getPullRefreshLayout()) {
                        return;
                    }
                    // View events get the same handling as status updates.
                    getPullRefreshLayout().finishLoadMore(false);
                }
            });
        }
    }

    @Override
    protected ViewGroup getContentContainer() {
        // Each call inflates a fresh frame and replaces titleBar with a toolbar built on it.
        final View contentView = getLayoutInflater().inflate(R.layout.fragment_common_topbar_layout, null, false);
        // 设置默认的背景色。
        contentView.findViewById(R.id.layout_fragment_common_topbar_root).setBackgroundColor(ColorTheme.getInstance().getPageBackgroundColor());
        //初始化标题栏。
        titleBar = createTitleBar(contentView);
        // Page content goes into fragment_common_body_layout.
        return (ViewGroup) contentView.findViewById(R.id.fragment_common_body_layout);
    }

    @Override
    public View getContentView() {
        // Returns null here, unlike the activity base, which returns the body's first child.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same canonical name.
        UmengTracker.onPageStart(getClass().getCanonicalName());
        UmengTracker.setCurrentPageName(getClass().getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengTracker.onPageEnd(getClass().getCanonicalName());
    }

    /**
     * 创建标题栏。
     */
    private ToolbarPresenter createTitleBar(View contentView) {
        InToolBar toolBar = contentView.findViewById(R.id.fragment_common_titlebar);
        toolBar.setLeftBackMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A detached fragment has no activity, so the click is then ignored.
                if (getActivity() != null) {
                    // 先隐藏键盘。
                    KeyboardUtils.hideSoftInput(getActivity());
                    // Back is handled by the host activity as a whole, not by this fragment alone.
                    getActivity().onBackPressed();
                }
            }
        });
        toolBar.setBackIcon(PageConfig.getInstance().getNavigationBackIcon());
        toolBar.setTitleSize(TextSizeTheme.getInstance().getBodyTextSize());
        // Unlike the activity toolbar, no background color is set here and the divider is hidden.
        toolBar.setShowDivider(false);
        return new ToolbarPresenter(toolBar);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public TitleBarController getTitleBar() {
        if (null == titleBar && null != getRootView()) {
            // Builds the toolbar from the root view when getContentContainer has not set it; null
            // before the root view exists.
            titleBar = createTitleBar(getRootView());
        }
        return titleBar;
    }

    @Override
    public ToastPresenter getToast() {
        if (null == toast) {
            toast = PageConfig.getInstance().createStateCallbacks();
        }
        return toast;
    }

    @Override
    public MessageDialog getMessageDialog() {
        if (null == dialog) {
            // Uses CommonDialogHelper directly, not PageConfig.createDialog; built against
            // getActivity() on first use.
            dialog = new CommonDialogHelper(getActivity());
        }
        return dialog;
    }

    @Override
    public RetryView getRetry() {
        if (null == retry && null != getRootView()) {
            // Needs the root view, and passes this fragment so retry clicks reach onRetryClick.
            retry = PageConfig.getInstance().createStatusView(
                    (ViewGroup) getRootView().findViewById(
                            getRetryViewContainer()), this);
        }
        return retry;
    }

    /**
     * 获取错误页面的容器。
     */
    protected int getRetryViewContainer() {
        // Retry, loading and empty views all default to the same float layout.
        return R.id.fragment_common_float_layout;
    }

    @Override
    public LoadingView getLoading() {
        // Returns null until the root view exists.
        if (null == loading && null != getRootView()) {
            //创建一个Loading对象。
            loading = PageConfig.getInstance().createLoadingView(
                    getActivity(),
                    (ViewGroup) getRootView().findViewById(getLoadingContainer()));
        }
        return loading;
    }

    /**
     * 获取Loading的容器。
     */
    protected int getLoadingContainer() {
        return R.id.fragment_common_float_layout;
    }

    @Override
    public StatusBarController getStatusBar() {
        // Requires the host to be a BizActivity; the cast throws for any other host, and calling
        // while detached throws because getActivity() is null.
        return ((BizActivity) getActivity()).getStatusBar();
    }

    @Override
    public void onRetryClick(View retryView) {
        // Forwards to the view model, which must be set by then.
        getViewModel().onNetErrorViewClick();
    }

    /**
     * Gives the class a subscriber method so EventBus accepts the registration in beforeViewBind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }

    @Override
    public EmptyPage getDataEmpty() {
        if (null == dataEmpty && null != getRootView()) {
            dataEmpty = PageConfig.getInstance().createPageView(
                    (ViewGroup) getRootView().findViewById(getDataEmptyContainer()));
        }
        // The cast assumes createPageView yields an EmptyPage.
        return (EmptyPage) dataEmpty;
    }

    protected int getDataEmptyContainer() {
        return R.id.fragment_common_float_layout;
    }

    public void setStatusBarDark(boolean isDark) {
        if (getStatusBar() != null) {
            // Changes the host activity's status bar, which every BizFragment in that activity
            // shares.
            getStatusBar().setLightStatusBarAlpha(isDark, 0.2F).setFullScreen();
        }
    }

    /**
     * 上拉加载下拉 刷新 回调
     */
    protected PullRefreshLayout getPullRefreshLayout() {
        // The default null makes the refresh observers in beforeViewBind no-ops.
        return null;
    }
}
