/*
 * Activity base that creates its view model from the class GenericUtil returns for type index 0.
 * The instance comes from ViewModelProviders, so it is scoped to this activity, and it is
 * registered as a lifecycle observer.
 */
package com.syvilor.common.pattern.mvvm.impl;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.syvilor.common.pattern.mvvm.ViewModelOwner;

/**
 * 混合式MVVM，包含ModelView
 */
public abstract class MVVMActivity<VM extends BaseViewModel> extends AppCompatActivity implements ViewModelOwner<VM> {

    private VM mViewModel;

    protected void initViewModel() {
        try {
            Class clazz = GenericUtil.getGenericClass(this, 0);
            if (null == clazz) return;
            // If resolution fails, the exception is swallowed and getViewModel returns null.
            mViewModel = (VM) ViewModelProviders.of(this).get(clazz);
            getLifecycle().addObserver(mViewModel);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    @Override
    public VM getViewModel() {
        return mViewModel;
    }
}
