/*
 * Base activity for business pages: wraps each page body in a common frame with a toolbar and a
 * body container, and lazily builds the toast, dialog, retry, loading, empty-page and status-bar
 * helpers, most of them from PageConfig. onCreate registers on the event bus and sets up the
 * status bar, and onDestroy unregisters. beforeViewBind links view-model page events to whatever
 * layout a subclass returns from getPullRefreshLayout. When AppContext enables Umeng, onResume,
 * onPause and onStop drive page tracking, and each resume starts a shake detector whose shake
 * resets PageConfig.
 */
package com.zallara.ff.base.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.umeng.message.PushAgent;
import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.impl.TempActivity;
import com.renvonia.common.base.viewstate.StatusInfo;
import com.renvonia.common.base.viewstate.ViewEvent;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.toolbar.InToolBar;
import com.syvilor.common.util.ShakeDetector;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.page.statusbar.ImmersionHelper;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.theme.TextSizeTheme;
import com.zallara.ff.base.page.toolbar.ToolbarPresenter;
import com.zallara.ff.base.page.views.empty.EmptyPage;
import com.zallara.ff.base.umeng.stat.PageBuried;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.EmptyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业务页面基类
 */

public abstract class BizActivity<VM extends BizViewModel> extends TempActivity<VM> implements OnRetryListener {

    /**
     * Created on a qualifying onResume and dropped in every onPause, so each resume builds a fresh
     * detector.
     */
    private ShakeDetector mShakeDetector = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        // Runs after super.onCreate; initStatusBar goes through getStatusBar, which creates the
        // ImmersionHelper, applies immersive and full-screen mode, and stores the returned
        // controller.
        mIStatusBar = initStatusBar();
        if (AppContext.isUmengEnabled()) {
            // Only reached when AppContext enables Umeng; the same flag gates the tracking in
            // onResume, onPause and onStop.
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected ViewGroup getContentContainer() {
        // Each call inflates a new frame and builds a new title bar on it, replacing mITitleBar.
        View contentView = getLayoutInflater().inflate(R.layout.activity_common_topbar_layout, null, false);
        contentView.setBackgroundColor(ColorTheme.getInstance().getPageBackgroundColor());
        //初始化标题栏
        mITitleBar = initTitleBar(contentView);
        // Page content goes into activity_common_body_layout; getContentView later reads its first
        // child.
        return contentView.findViewById(R.id.activity_common_body_layout);
    }

    @Override
    public void beforeViewBind() {
        super.beforeViewBind();
        // If either the view model or its view state is missing, no observers are attached.
        if (null != getViewModel() && null != getViewModel().getBaseViewState()) {
            // Observers follow this activity's lifecycle, and all three return early while
            // getPullRefreshLayout returns its default null.
            getViewModel().getBaseViewState().pageEvents.refreshFinished.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean finished) {
                    if (null == finished) {
                        return;
                    }
                    // Null and false are ignored; only true ends the pull-down refresh.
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
                    // View events get the same handling as status updates: any value ends
                    // load-more with false.
                    getPullRefreshLayout().finishLoadMore(false);
                }
            });
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (null != getTitleBar()) {
            // A null title is shown as an empty string; the platform title is set first by super,
            // then the toolbar.
            getTitleBar().setTitle(null == title ? "" : title.toString());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (null != getTitleBar()) {
            // The resource id is passed to the toolbar as is; the toolbar is left alone while
            // getTitleBar returns null.
            getTitleBar().setTitle(titleId);
        }
    }

    /**
     * 初始化标题栏
     */
    private ToolbarPresenter initTitleBar(View contentView) {
        // Expects the given view to contain activity_common_titlebar; getTitleBar also calls this
        // on the root view.
        InToolBar inToolBar = contentView.findViewById(R.id.activity_common_titlebar);
        inToolBar.setBackgroundColor(PageConfig.getInstance().getTitleBarBackgroundColor());
        //设置默认的左侧返回按钮
        inToolBar.setLeftBackMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        inToolBar.setBackIcon(PageConfig.getInstance().getNavigationBackIcon());
        inToolBar.setTitleSize(TextSizeTheme.getInstance().getBodyTextSize());
        // Installs the toolbar as this activity's support action bar.
        setSupportActionBar(inToolBar);
        return new ToolbarPresenter(inToolBar);
    }

    @Override
    public void onRetryClick(View retryView) {
        // Retry clicks go straight to the view model, which must be set by then.
        getViewModel().onNetErrorViewClick();
    }

    @Override
    public View getContentView() {
        if (null == getRootView()) {
            return null;
        }
        // getChildAt(0) returns null while the body has no child; the cast assumes the root
        // contains the body layout id.
        return ((ViewGroup) getRootView().findViewById(R.id.activity_common_body_layout)).getChildAt(0);
    }

    @Override
    public TitleBarController getTitleBar() {
        // Builds the title bar from the root view when getContentContainer has not set it; null
        // before the root view exists.
        if (null == mITitleBar && null != getRootView()) {
            mITitleBar = initTitleBar(getRootView());
        }
        return mITitleBar;
    }

    @Override
    public ToastPresenter getToast() {
        if (null == mIToast) {
            // Created on first request and reused for the rest of the activity's life.
            mIToast = PageConfig.getInstance().createStateCallbacks();
        }
        return mIToast;
    }

    @Override
    public MessageDialog getMessageDialog() {
        if (null == mIDialog) {
            // Built against getActivity() on first request; later calls return the same instance.
            mIDialog = PageConfig.getInstance().createDialog(getActivity());
        }
        return mIDialog;
    }

    @Override
    public RetryView getRetry() {
        if (null == mIRetry && null != getRootView()) {
            // Returns null until the root view exists. This activity is passed as the listener, so
            // retry clicks reach onRetryClick.
            mIRetry = PageConfig.getInstance().createStatusView((ViewGroup) getRootView().findViewById(getRetryViewContainer()), this);
        }
        return mIRetry;
    }

    /**
     * 获取错误页面的容器。
     */
    protected int getRetryViewContainer() {
        // Retry, loading and empty views all default to the same float layout; override one getter
        // to place that view elsewhere.
        return R.id.activity_common_float_layout;
    }

    @Override
    public LoadingView getLoading() {
        if (null == mILoading && null != getRootView()) {
            //创建一个Loading对象。
            mILoading = PageConfig.getInstance().createLoadingView(
                    getActivity(), (ViewGroup) getRootView().findViewById(getLoadingContainer()));
        }
        return mILoading;
    }

    /**
     * 获取Loading的容器。
     */
    protected int getLoadingContainer() {
        return R.id.activity_common_float_layout;
    }

    @Override
    public StatusBarController getStatusBar() {
        // Lazy creation lets initStatusBar call this during onCreate.
        if (null == mIStatusBar) {
            mIStatusBar = new ImmersionHelper(this);
        }
        return mIStatusBar;
    }

    /**
     * 初始化状态栏
     */
    protected StatusBarController initStatusBar() {
        // Override to return a differently configured controller or null; setStatusBarDark does
        // nothing while mIStatusBar is null.
        return getStatusBar().setImmersive().setFullScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }

    @Override
    public EmptyPage getDataEmpty() {
        if (null == mIDataEmpty && null != getRootView()) {
            // The cast below assumes createPageView yields an EmptyPage.
            mIDataEmpty = PageConfig.getInstance().createPageView((ViewGroup) getRootView().findViewById(getDataEmptyContainer()));
        }
        return (EmptyPage) mIDataEmpty;
    }

    protected int getDataEmptyContainer() {
        return R.id.activity_common_float_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContext.isUmengEnabled()) {
            // isAutoBuried gates only the resume and pause session calls; custom page tracking and
            // the page name are set whenever Umeng is on.
            if (isAutoBuried()) {
                UmengTracker.onActivityResume(this);
            }
            // Paired with endPageBuried in onStop; getPageBuried returns null unless overridden.
            UmengTracker.startPageBuried(getPageBuried());
            UmengTracker.setCurrentPageName(getPageName());
        }
        // Called regardless of the Umeng flag; registerSensor applies its own checks.
        registerSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAutoBuried() && AppContext.isUmengEnabled()) {
            UmengTracker.onActivityPause(this);
        }
        // Stops and drops the detector while the page is not resumed.
        unRegisterSensor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppContext.isUmengEnabled()) {
            UmengTracker.endPageBuried(getPageBuried());
        }
    }

    /**
     * 初始化埋点自定义数据
     */
    protected PageBuried getPageBuried() {
        // By default null is what startPageBuried and endPageBuried receive.
        return null;
    }

    /**
     * 是否自动初始化埋点
     */
    protected boolean isAutoBuried() {
        return true;
    }

    protected boolean needShake() {
        return true;
    }

    /**
     * 注册震动
     */
    private void registerSensor() {
        // Both the app-wide switch and this page's needShake must allow shake detection.
        if (AppContext.isShakeEnabled() && needShake()) {
            if (mShakeDetector == null) {
                mShakeDetector = new ShakeDetector(this).setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // Resets the shared PageConfig instance, which every page reads its theme
                        // and helpers from.
                        PageConfig.getInstance().reset();
                    }
                });
            }
            // start here pairs with stop in unRegisterSensor.
            mShakeDetector.start();
        }
    }

    /**
     * 反注册震动
     */
    private void unRegisterSensor() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            // Cleared so the next resume builds a new detector and listener.
            mShakeDetector = null;
        }
    }

    /**
     * 设置状态栏模式
     *
     * @param isDark true:深色模式，false:浅色模式
     */
    public void setStatusBarDark(boolean isDark) {
        if (mIStatusBar != null) {
            // Passes the dark flag with an alpha of 0.2, then applies full-screen mode again.
            mIStatusBar.setLightStatusBarAlpha(isDark, 0.2F).setFullScreen();
        }
    }

    /**
     * 获取当前的页面Name，如果子类不想传递TAG的话，可以重写该方法。
     */
    protected String getPageName() {
        // getCanonicalName returns null for anonymous and local classes, so such pages report a
        // null name.
        return this.getClass().getCanonicalName();
    }

    /**
     * 上拉加载下拉 刷新 回调
     */
    protected PullRefreshLayout getPullRefreshLayout() {
        // The default null makes every refresh observer in beforeViewBind return early; override
        // to return the page's layout.
        return null;
    }
}
