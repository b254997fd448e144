/*
 * Base dialog fragment that ties a ViewModel and a content view to the fragment lifecycle.
 * onCreate gives initParams and the ViewModel a non-null argument Bundle, or restores the
 * ViewModel from saved state, and initialises the ViewModel once. onCreateView builds or reuses
 * rootView through ContentViewFactory, then runs beforeViewBind, bindView and afterViewBind in
 * that order before starting ViewModel observation. rootView lives until onDestroy, which detaches
 * and drops it.
 */
package com.syvilor.common.pattern.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvilor.common.pattern.view.ViewBinder;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.pattern.mvvm.impl.MVVMDialogFragment;

/**
 * <pre>
 * <p>
 * 基础Fragment类
 * <p>
 * 1.get the params from the data without ViewModel
 * 2.obtain params from aviewmodel before bindview
 * 3.  @getViewModel
 *          Your Master ViewModel, you should return itself ViewModel or the shared ViewModel witch can job for
 * </pre>
 */
public abstract class BaseDialogFragment<VM extends BaseViewModel> extends MVVMDialogFragment<VM> implements ViewBinder {
    private View rootView;

    /**
     * Get the params from the data
     */
    public Bundle getParams(Bundle arguments) {
        // Returns the arguments object itself when present; null becomes a fresh empty Bundle, so
        // initParams and putParams never receive null.
        if (arguments == null) {
            return new Bundle();
        } else {
            return arguments;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(getParams(getArguments()));
        if (getViewModel() != null) {
            // On re-creation the ViewModel reads back what onSaveInstanceState wrote instead of
            // taking the arguments again, so restored state is not overwritten by the original
            // arguments.
            if (savedInstanceState != null) {
                getViewModel().onRestoreInstanceState(savedInstanceState);
            } else {
                getViewModel().putParams(getParams(getArguments()));
            }

            // The isInit check keeps onInit from running again for a ViewModel that already
            // reports itself initialised.
            if (!getViewModel().isInit()) {
                getViewModel().onInit();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 绑定视图前回调
        beforeViewBind();
        // rootView is only cleared in onDestroy, so a later onCreateView on the same instance
        // reuses the existing view instead of building a new one.
        if (rootView == null) {
            rootView = ContentViewFactory.createContentView(getContext(), getContentContainer(), this);
        }
        // 绑定视图
        bindView(rootView);
        afterViewBind(rootView, savedInstanceState);

        if (getViewModel() != null) {
            // 监听ViewModel数据变化
            onViewModelObserver();
            getViewModel().onViewCreated();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            // Removing the view from its parent and nulling the field makes the next onCreateView
            // build a fresh view.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            rootView = null;
        }
    }

    /**
     * 对应 ViewModel onSaveInstanceState 的预先操作
     *
     * @param outState 轻量的储存方式
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (getViewModel() != null) {
            getViewModel().onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    protected abstract ViewGroup getContentContainer();

    protected void initParams(Bundle params) {
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches only inside rootView, so this returns null before onCreateView has run or after
        // onDestroy.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }
}
