/*
 * Base fragment that ties a ViewModel and a content view to the fragment lifecycle. onCreate gives
 * initParams and the ViewModel a non-null argument Bundle, or restores the ViewModel from saved
 * state, and runs onInit only if the ViewModel is not yet initialised. onCreateView builds or
 * reuses rootView, runs the bind hooks in order and notifies the ViewModel. rootView is never
 * cleared here, so every later onCreateView on the same instance reuses it.
 */
package com.syvilor.common.pattern.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvilor.common.pattern.view.ActivityContext;
import com.syvilor.common.pattern.view.ViewBinder;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.pattern.mvvm.impl.MVVMFragment;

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
public abstract class BaseFragment<VM extends BaseViewModel> extends MVVMFragment<VM> implements ViewBinder, ActivityContext {
    protected View rootView;
    /**
     * Set by the first onCreateView that has a ViewModel and never reset, so onViewModelObserver
     * runs at most once per fragment instance even when the view is created again.
     */
    protected boolean observing = false;

    /**
     * Get the params from the data
     */
    public Bundle getParams(Bundle arguments) {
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
            // With saved state the ViewModel restores from it and the arguments are not pushed
            // again, so restored values are kept.
            if (savedInstanceState != null) {
                getViewModel().onRestoreInstanceState(savedInstanceState);
            } else {
                getViewModel().putParams(getParams(getArguments()));
            }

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
        if (rootView == null) {
            rootView = ContentViewFactory.createContentView(getContext(), getContentContainer(), this);
        }
        // 绑定视图
        bindView(rootView);
        // 绑定视图后回调
        afterViewBind(rootView, savedInstanceState);
        if (getViewModel() != null) {
            if (!observing) {
                observing = true;
                // 监听ViewModel数据变化
                onViewModelObserver();
            }
            // Unlike the observer registration, onViewCreated is called on every onCreateView.
            getViewModel().onViewCreated();
        }
        return rootView;
    }

    /**
     * 对应 ViewModel onSaveInstanceState 的预先操作
     *
     * @param outState 轻量的储存方式
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The ViewModel writes into the same outState that onCreate later hands to
        // onRestoreInstanceState.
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

    @Nullable
    @Override
    public final <T extends View> T findViewById(int id) {
        // Looks up ids only inside rootView and returns null before the first onCreateView builds
        // it; final, so subclasses cannot change this lookup.
        if (getRootView() != null) {
            return getRootView().findViewById(id);
        }
        return null;
    }
}
