/*
 * Click handler that opens the add-family address from FamilyActivity's view model, reading it at
 * click time so the current value is used.
 */
package com.renvonia.medical.mine.set;

import android.view.View;

import com.zallara.ff.base.router.RouteNavigator;

/**
 * 标题栏"添加家人": 打开配置里的添加家人地址
 */
class AddFamilyClickListener implements View.OnClickListener {
    private final FamilyActivity activity;

    AddFamilyClickListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RouteNavigator.navigateRaw(activity.getViewModel().getAddFamilyUrl());
    }
}
