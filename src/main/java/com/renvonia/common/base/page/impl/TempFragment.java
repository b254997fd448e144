/*
 * Base fragment that wires the view model's page state to the shared page components and keeps a
 * task runner grouped under this fragment. It also lets the page fetch its host activity's view
 * model. beforeViewBind attaches the common observers plus a result observer, which sets the host
 * activity's result and finishes that activity. The created view swallows every touch, and
 * destroying the fragment cancels its task group.
 */
package com.renvonia.common.base.page.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.DataEmptyView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.PageComponents;
import com.renvonia.common.base.page.PageTaskHost;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.page.task.DefaultTaskRunner;
import com.renvonia.common.base.page.task.TaskRunner;
import com.renvonia.common.base.viewstate.ActivityResult;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.pattern.mvvm.impl.MVVMActivity;
import com.syvilor.common.pattern.view.impl.BaseFragment;
import com.syvilor.common.taskscheduler.d.Grouped;
import com.syvilor.common.util.KeyboardUtils;

/**
 * Fragment基类
 *
 * @param <VM> ViewModel
 */
public abstract class TempFragment<VM extends TempViewModel> extends BaseFragment<VM> implements PageComponents, PageTaskHost, Grouped {
    /**
     * These fields are null until a subclass assigns them; only task is also filled here, lazily.
     */
    protected LoadingView loading;
    protected DataEmptyView dataEmpty;
    protected RetryView retry;
    protected MessageDialog dialog;
    protected ToastPresenter toast;
    /**
     * Protected, so a subclass may set it directly; getTask creates one only while it is still
     * null.
     */
    protected TaskRunner task;
    protected TitleBarController titleBar;

    private void observerCommonState() {
        if (getViewModel() == null) {
            return;
        }
        PageViewModel pageState = getViewModel().mBaseViewState;
        // Returning true skips both the common binding and the result observer.
        if (interruptViewState(pageState)) {
            return;
        }

        CommonStateBinder.bind(getContext(), this, getViewModel().mBaseViewState, this);
        pageState.observeResult(this, new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                // Unlike the dialog base, a result here finishes the whole host activity, and a
                // null result still finishes it.
                if (activityResult != null && getActivity() != null) {
                    Intent result = new Intent();
                    if (activityResult.data != null) {
                        result.putExtras(activityResult.data);
                    }
                    getActivity().setResult(activityResult.resultCode, result);
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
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

    @CallSuper
    @Override
    public void beforeViewBind() {
        observerCommonState();
    }

    @Nullable
    public <T extends BaseViewModel> T getActivityViewModel() {
        // Gives null when there is no host or the host is not an MVVMActivity; otherwise the
        // host's view model is cast unchecked to T, so a wrong T fails only where the caller uses
        // it.
        if (getActivity() instanceof MVVMActivity) {
            return (T) ((MVVMActivity) getActivity()).getViewModel();
        }
        return null;
    }

    @Override
    public void hideInputMethod() {
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public String getGroupName() {
        // Class name plus hash code, so each fragment instance gets its own task group.
        return this.getClass().getName() + hashCode();
    }

    @Override
    public TaskRunner getTask() {
        if (task == null) {
            task = new DefaultTaskRunner(getGroupName());
        }
        return task;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancels only if getTask was called or a subclass set the field.
            task.cancelGroup(getGroupName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 消费触摸事件，避免点击穿透到下层页面
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
