/*
 * Base dialog fragment for business pages: it applies the default dialog style and stays
 * registered on the event bus from onCreate to onDestroy. It reports page start and end to Umeng
 * by canonical class name, and lazily builds toast, dialog, loading, retry and empty-page helpers
 * from PageConfig. Unlike the activity base it has no title bar or content view, and its loading,
 * retry and empty views go straight into the root view.
 */
package com.zallara.ff.base.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.EmptyEvent;

import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.statusbar.ImmersionHelper;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.views.empty.EmptyPage;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BizDialogFragment<VM extends BizViewModel> extends TempDialogFragment<VM> implements OnRetryListener {
    @Override
    public void onCreate(Bundle bundle) {
        // Style is set before super.onCreate so it is in place when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.DefaultDialogStyle);
        super.onCreate(bundle);
        // The guard skips registration when this instance is already on the bus.
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected ViewGroup getContentContainer() {
        if (null == getRootView()) {
            return null;
        }
        // The root view itself serves as container, so overlay helpers are added directly into it;
        // null before the view exists.
        return (ViewGroup) getRootView();
    }

    @Override
    protected StatusBarController initStatusBar() {
        // Null by default, so onViewCreated leaves mStatusBar empty.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the canonical class name, with no page-name hook; paired with onPageEnd in onPause.
        UmengTracker.onPageStart(getClass().getCanonicalName());
        UmengTracker.setCurrentPageName(getClass().getCanonicalName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces any helper getStatusBar created earlier; with the default initStatusBar this
        // sets it to null.
        mStatusBar = initStatusBar();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        UmengTracker.onPageEnd(getClass().getCanonicalName());
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public TitleBarController getTitleBar() {
        return null;
    }


    @Override
    public void onRetryClick(View retryView) {
        // Ignored when no view model is attached.
        if (null != getViewModel()) {
            getViewModel().onNetErrorViewClick();
        }
    }

    public void setStatusBarDark(boolean isDark) {
        if (mStatusBar != null) {
            // Does nothing while mStatusBar is null, as after onViewCreated unless a subclass
            // returns a controller or getStatusBar is called later.
            mStatusBar.setLightStatusBarAlpha(isDark, 0.2F).setFullScreen();
        }
    }

    @Override
    public ToastPresenter getToast() {
        if (null == mToast) {
            mToast = PageConfig.getInstance().createStateCallbacks();
        }
        return mToast;
    }


    @Override
    public StatusBarController getStatusBar() {
        if (null == mStatusBar) {
            mStatusBar = new ImmersionHelper(this);
        }
        return mStatusBar;
    }

    @Override
    public LoadingView getLoading() {
        // Both getContentContainer calls yield the root view; nothing is created before it exists.
        if (null == mLoading && null != getContentContainer()) {
            //创建一个Loading对象。
            mLoading = PageConfig.getInstance().createLoadingView(
                    getActivity(), getContentContainer());
        }
        return mLoading;
    }

    @Override
    public RetryView getRetry() {
        if (null == mRetry && null != getContentContainer()) {
            // This fragment is the retry listener, so clicks reach onRetryClick.
            mRetry = PageConfig.getInstance().createStatusView(getContentContainer(), this);
        }
        return mRetry;
    }

    @Override
    public MessageDialog getMessageDialog() {
        if (null == mMsgDialog) {
            mMsgDialog = PageConfig.getInstance().createDialog(getActivity());
        }
        return mMsgDialog;
    }

    /**
     * Gives the class a subscriber method so EventBus accepts the registration in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }

    @Override
    public EmptyPage getDataEmpty() {
        if (null == mIDataEmpty && null != getContentContainer()) {
            mIDataEmpty = PageConfig.getInstance().createPageView(getContentContainer());
        }
        // The cast assumes createPageView yields an EmptyPage.
        return (EmptyPage) mIDataEmpty;
    }
}
