/*
 * Implements ToastPresenter by routing every variant to ToastHelper.show(String). Icon arguments
 * are accepted but not used. String resources are resolved against the application context
 * captured when the instance is created.
 */
package com.zallara.ff.base.page.state;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.renvonia.common.base.page.ToastPresenter;
import com.zallara.ff.base.app.AppContext;

public class ToastImpl implements ToastPresenter {

    private Context context = AppContext.getContext();

    @Override
    public void showToastResWithText(@DrawableRes int iconRes, String text) {
        ToastHelper.show(text);
    }

    @Override
    public void show(@DrawableRes int iconRes, @StringRes int resId) {
        showToastResWithText(iconRes, context.getResources().getString(resId));
    }

    @Override
    public void showToastText(String text) {
        // -1 is passed because the icon argument is ignored further down.
        showToastResWithText(-1, text);
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        showToastText(context.getResources().getString(resId));
    }
}
