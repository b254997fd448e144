package com.syvilor.common.pattern.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.syvilor.common.pattern.view.ActivityContext;
import com.syvilor.common.pattern.view.ViewBinder;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.pattern.mvvm.impl.MVVMActivity;

/**
 * <pre>
 *
 *          Must overwrite the methods:
 *              1. abstract getContentContainer, The body layout container.
 *
 *          you can overwrite the methods:
 *              1. initParams, Params obtained from the object
 *              2. beforeViewBind, After param obtained,before bindView
 *              3. afterViewBind, After bindView
 *
 *          you can call the methods:
 *              1. getViewModel, Your Master ViewModel
 *
 * </pre>
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends MVVMActivity<VM> implements ViewBinder, ActivityContext {
    /**
     * Holds the view built once by ContentViewFactory; it is reused for the life of the activity
     * and returned by getRootView().
     */
    private View rootView;

    @Override
    public Context getContext() {
        // Returns the application context, not this activity, so it carries no activity theme or
        // window; use getActivity() where those are needed.
        return getApplicationContext();
    }

    /**
     * Get params from the intent
     *
     * @param intent params get from the object of the intent
     */
    public Bundle getParams(Intent intent) {
        // Never returns null: a missing intent or missing extras yields an empty Bundle, so
        // initParams and putParams need no null checks.
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras();
        } else {
            return new Bundle();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams runs before any ViewModel work, so subclasses can read the extras before the
        // ViewModel is touched.
        initParams(getParams(getIntent()));
        if (getViewModel() != null) {
            // On recreation the ViewModel restores from saved state instead of taking the intent
            // extras again, so restored values aren't overwritten by the launch extras.
            if (savedInstanceState != null) {
                getViewModel().onRestoreInstanceState(savedInstanceState);
            } else {
                getViewModel().putParams(getParams(getIntent()));
            }

            // onInit runs only while isInit() reports false.
            if (!getViewModel().isInit()) {
                getViewModel().onInit();
            }
        }

        // 绑定视图前回调
        beforeViewBind();
        if (rootView == null) {
            rootView = ContentViewFactory.createContentView(this, getContentContainer(), this);
        }
        // 绑定视图
        bindView(rootView);
        afterViewBind(rootView, savedInstanceState);
        // Observers are attached only after bindView and afterViewBind, so their callbacks can
        // touch bound views.
        if (getViewModel() != null) {
            // 监听ViewModel数据变化
            onViewModelObserver();
            getViewModel().onViewCreated();
        }
    }


    /**
     * Get params from Intent object
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent updates params only; the view isn't rebuilt or rebound.
        initParams(getParams(intent));
        if (getViewModel() != null) {
            getViewModel().putParams(getParams(intent));
        }
    }

    /**
     * 对应 ViewModel onSaveInstanceState 的预先操作
     *
     * @param outState 轻量的储存方式
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The ViewModel writes into outState before super saves the activity state.
        if (getViewModel() != null) {
            getViewModel().onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    protected void initParams(Bundle params) {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    protected abstract ViewGroup getContentContainer();
}
