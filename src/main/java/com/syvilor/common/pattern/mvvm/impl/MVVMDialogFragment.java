/*
 * DialogFragment base that, in onCreate after super, resolves its view model class via
 * GenericUtil, obtains the fragment-scoped instance from ViewModelProviders and adds it as a
 * lifecycle observer.
 */
package com.syvilor.common.pattern.mvvm.impl;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.syvilor.common.pattern.mvvm.ViewModelOwner;

public abstract class MVVMDialogFragment<VM extends BaseViewModel> extends DialogFragment implements ViewModelOwner<VM> {
    private VM mViewModel;

    protected void initViewModel() {
        try {
            Class clazz = GenericUtil.getGenericClass(this, 0);
            // A null class or any exception leaves mViewModel null, so getViewModel can return
            // null.
            if (null == clazz) return;
            mViewModel = (VM) ViewModelProviders.of(this).get(clazz);
            getLifecycle().addObserver(mViewModel);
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
        return mViewModel;
    }
}
