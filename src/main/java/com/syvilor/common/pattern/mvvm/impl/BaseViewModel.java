/*
 * Base view model that keeps two Bundles, one for launch parameters and one for annotated field
 * state, and round-trips both through the owner's saved instance state. putParams merges incoming
 * values into params and injects them into the getInjectObject targets. onSaveInstanceState nests
 * params and freshly saved field values under fixed keys, and onRestoreInstanceState reverses
 * that.
 */
package com.syvilor.common.pattern.mvvm.impl;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModel;

import com.syvilor.common.pattern.inject.BundleInjector;
import com.syvilor.common.pattern.mvvm.IViewModel;

/**
 * des:基础ViewModel
 */
public abstract class BaseViewModel extends ViewModel implements IViewModel {
    private boolean isInit = false;
    private Bundle params = new Bundle();
    private Bundle instanceStates = new Bundle();

    public Bundle getInstanceStates() {
        return instanceStates;
    }

    public Bundle getParams() {
        return params;
    }

    public boolean isInit() {
        return isInit;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @CallSuper
    public void onInit() {
        if (!isInit) {
            isInit = true;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore replays params first and the saved field states second, so a field keyed in both
        // ends with the saved state value.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            putParams(savedInstanceState.getBundle("bundle_key_params"));
            instanceStates = savedInstanceState.getBundle("bundle_key_viewStates");
            BundleInjector.injectFromBundle(getInjectObject(), instanceStates);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBundle("bundle_key_params", params);
            // Field values are written into the existing instanceStates before it is nested, so
            // outState holds the latest values.
            BundleInjector.saveToBundle(getInjectObject(), instanceStates);//保存持久化
            outState.putBundle("bundle_key_viewStates", instanceStates);//存入outState
        }
    }

    @Override
    public void putParams(Bundle bundle) {
        if (null != bundle && !bundle.isEmpty()) {
            params.putAll(bundle);
            BundleInjector.injectFromBundle(getInjectObject(), bundle);
        }
    }

    @Override
    public Object[] getInjectObject() {
        return new Object[]{this};
    }
}
