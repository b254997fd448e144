/*
 * Builds the view a screen shows, choosing in order a layout inflated from the provider's layout
 * id, the provider's ready-made content view, or the container's root view. When the provider is
 * an Activity, the chosen view is also set as its content view.
 */
package com.syvilor.common.pattern.view.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvilor.common.pattern.view.ViewBinder;

public class ContentViewFactory {
    /**
     * 通过callback的layoutId生成View
     *
     * @param context       Context
     * @param container     容器
     * @param contentViewProvider 用于提供ContentView的实现类
     */
    public static View createContentView(Context context, @Nullable ViewGroup container, @NonNull ViewBinder contentViewProvider) {
        View contentView;
        int layoutId = contentViewProvider.getLayoutId();
        // Only positive ids inflate. With a container, the inflated view is added to it, filling
        // both dimensions, and the container's topmost root view is returned instead of the
        // inflated one.
        if (layoutId > 0) {
            contentView = inflateLayout(context, container, layoutId);
            if (container != null) {
                container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (container != null) {
                contentView = container.getRootView();
            }
        } else if (contentViewProvider.getContentView() != null) {
            contentView = contentViewProvider.getContentView();
        } else if (container != null) {
            contentView = container.getRootView();
        } else {
            contentView = null;
        }

        // 设置界面
        if (contentViewProvider instanceof Activity) {
            ((Activity) contentViewProvider).setContentView(contentView);
        }
        if (contentView != null) {
            return contentView;
        }
        return null;
    }

    private static View inflateLayout(Context context, @Nullable ViewGroup container, int layoutId) {
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // adds the view itself.
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }
}
