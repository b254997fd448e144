/*
 * Routes clicks from the points-prompt dialog by comparing the clicked view with the dialog's own
 * view fields; a view that matches none of them is ignored.
 */
package com.renvonia.medical.home.tab.fragment;

import android.view.View;

import com.syvilor.common.ui.listener.OnViewClickListener;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.router.RouteNavigator;

/**
 * 积分提示弹窗的点击：取消和关闭只关掉弹窗，确定先打开家庭成员页面再关掉弹窗
 */
public class IntegralClickListener implements OnViewClickListener {

    private final IntegralDialog dialog;

    public IntegralClickListener(IntegralDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view == dialog.confirmText) {
            // An empty family address still dismisses the dialog, just without navigating.
            if (StringUtils.isNotEmpty(dialog.familyUrl)) {
                RouteNavigator.navigateRaw(dialog.getActivity(), dialog.familyUrl);
            }
            dialog.dismiss();
        } else if (view == dialog.cancelText || view == dialog.closeImage) {
            dialog.dismiss();
        }
    }
}
