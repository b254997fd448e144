/*
 * Base activity for pages whose view model extends TempViewModel, providing the shared page
 * component fields, a swipe-back helper and a task runner grouped under this instance. Before the
 * view binds, it sets up swipe-back and wires the view model's page state through
 * CommonStateBinder. It then adds its own observer, which sets the activity result and finishes.
 * finish hides the keyboard, cancels the task group named for this page and resets the status bar.
 */
package com.renvonia.common.base.page.impl;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.DataEmptyView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.PageComponents;
import com.renvonia.common.base.page.PageTaskHost;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.page.task.DefaultTaskRunner;
import com.renvonia.common.base.page.task.TaskRunner;
import com.renvonia.common.base.viewstate.ActivityResult;
import com.syvilor.common.pattern.view.impl.BaseActivity;
import com.syvilor.common.swipebacklayout.SwipeBackHelper;
import com.syvilor.common.taskscheduler.d.Grouped;
import com.syvilor.common.util.KeyboardUtils;

/**
 * Activity基类
 *
 * @param <VM>
 */
public abstract class TempActivity<VM extends TempViewModel> extends BaseActivity<VM> implements PageComponents, PageTaskHost, Grouped {

    /**
     * These component fields are left null here; subclasses assign the ones the page uses.
     */
    protected LoadingView mILoading;
    protected DataEmptyView mIDataEmpty;
    protected RetryView mIRetry;
    protected MessageDialog mIDialog;
    protected ToastPresenter mIToast;
    protected TitleBarController mITitleBar;
    protected StatusBarController mIStatusBar;
    /**
     * Stays null when isSwipeBackEnable returns false at setup, which makes onBackPressed use the
     * default behaviour.
     */
    private SwipeBackHelper mSwipeBackHelper;

    /**
     * Created lazily by getTask, so finish cancels a group only if a runner was ever requested.
     */
    private TaskRunner mTask;

    private void initSwipeBack() {
        // Read once at setup: an override that returns false means no helper is created, so a
        // later setSwipeBackEnable has no effect.
        if (!isSwipeBackEnable()) {
            return;
        }
        mSwipeBackHelper = new SwipeBackHelper(this, new SwipeBackHelper.Delegate() {
            @Override
            public boolean isSwipeBackEnable() {
                // The delegate defers to the activity, so a subclass override is consulted each
                // time the helper asks.
                return TempActivity.this.isSwipeBackEnable();
            }

            @Override
            public void onSlide(float scrollPercent) {
            }

            @Override
            public void onSwipeCancel() {
            }

            @Override
            public void onSwipeExecuted() {
            }
        });
    }

    /**
     * 设置是否侧滑返回，默认true
     */
    protected void setSwipeBackEnable(boolean swipeBackEnable) {
        // Ignored until initSwipeBack has created the helper, and ignored for good if swipe-back
        // was off at setup.
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.setSwipeBackEnable(swipeBackEnable);
        }
    }

    /**
     * 根据需求重写
     */
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @CallSuper
    @Override
    public void beforeViewBind() {
        // Swipe-back is set up before the observers are attached; an override that skips super
        // loses both.
        initSwipeBack();
        observerCommonState();
    }

    private void observerCommonState() {
        // Without a view model, no page state is observed at all, including results.
        if (getViewModel() == null) {
            return;
        }

        PageViewModel pageState = getViewModel().mBaseViewState;
        // A subclass that returns true takes over all page-state handling, including the result
        // observer below.
        if (interruptViewState(pageState)) {
            return;
        }

        CommonStateBinder.bind(getContext(), this, getViewModel().mBaseViewState, TempActivity.this);
        pageState.observeResult(this, new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                // A null result still finishes the activity; a non-null one first copies its data
                // extras into a new Intent, then sets the result code.
                if (activityResult != null) {
                    Intent result = new Intent();
                    if (activityResult.data != null) {
                        result.putExtras(activityResult.data);
                    }
                    setResult(activityResult.resultCode, result);
                }
                // The finishing check avoids a second finish call once finishing has begun.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * 处理baseviewstate，如果返回true则抛弃，BaseActivity不进行任何处理
     */
    protected boolean interruptViewState(PageViewModel pageState) {
        return false;
    }

    @Override
    public void finish() {
        // Order: hide the keyboard, finish, then cancel this page's task group and reset the
        // status bar, each only if present.
        hideInputMethod();

        super.finish();
        if (mTask != null) {
            mTask.cancelGroup(getGroupName());
        }
        if (mIStatusBar != null) {
            mIStatusBar.reset();
        }

    }

    @Override
    public void onBackPressed() {
        // With no helper, the system back action runs; with one, a press during a slide is
        // ignored, and otherwise the helper performs the back step.
        if (mSwipeBackHelper == null) {
            super.onBackPressed();
            return;
        }

        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        mSwipeBackHelper.backward();
    }

    @Override
    public void hideInputMethod() {
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public String getGroupName() {
        // Class name plus hash code: a class com.x.MainPage with hash 12345 gives
        // com.x.MainPage12345, so two instances of one page get different groups.
        return this.getClass().getName() + hashCode();
    }

    @Override
    public TaskRunner getTask() {
        if (mTask == null) {
            // Built once with the group name, so every task it runs belongs to the group that
            // finish cancels.
            mTask = new DefaultTaskRunner(getGroupName());
        }
        return mTask;
    }

    public PageViewModel getViewState() {
        // Returns the same PageViewModel object that observerCommonState binds.
        return getViewModel().getBaseViewState();
    }
}
