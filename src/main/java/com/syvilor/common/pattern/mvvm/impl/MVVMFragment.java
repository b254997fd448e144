/*
 * Fragment base that, once super.onCreate has run, obtains a view model scoped to this fragment
 * for the class at type index 0 and subscribes it to the fragment lifecycle.
 */
package com.syvilor.common.pattern.mvvm.impl;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.syvilor.common.pattern.mvvm.ViewModelOwner;

/**
 * des:MV-VM混合封装
 */
public abstract class MVVMFragment<VM extends BaseViewModel> extends Fragment implements ViewModelOwner<VM> {

    private VM viewModel;

    protected void initViewModel() {
        try {
            Class clazz = GenericUtil.getGenericClass(this, 0);
            if (null == clazz) return;
            // ViewModelProviders returns the same instance to a recreated fragment, so state held
            // in the view model survives configuration changes.
            viewModel = (VM) ViewModelProviders.of(this).get(clazz);
            getLifecycle().addObserver(viewModel);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    @Override
    public VM getViewModel() {
        return viewModel;
    }
}
