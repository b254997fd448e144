package com.renvonia.common.base.page;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.syvilor.common.toolbar.immersion.ImmersionConfig;

/**
 * Most setters return a StatusBarController, which allows their calls to be chained. The getters
 * and setViewBackgroundColor return a height or nothing. Every alpha argument must lie between 0.0
 * and 1.0. Color ids are resource ids, while setStatusBarViewColor and setViewBackgroundColor take
 * color values.
 */
public interface StatusBarController {

    /**
     * 设置状态栏颜色
     *
     * @param colorId
     */
    StatusBarController setStatusBarColor(@ColorRes int colorId);

    /**
     * 设置状态栏颜色
     *
     * @param colorId
     * @param alpha
     */
    StatusBarController setStatusBarColorAlpha(@ColorRes int colorId, @FloatRange(from = 0.0, to = 1.0) float alpha);

    /**
     * 设置状态栏颜色
     *
     * @param view
     * @param color
     */
    StatusBarController setStatusBarViewColor(View view, int color);

    /**
     * 设置状态栏是否为亮色模式
     *
     * @param lightStatusBar
     */
    StatusBarController setLightStatusBar(boolean lightStatusBar);

    /**
     * 设置状态栏是否为亮色模式
     *
     * @param lightStatusBar
     * @param lightStatusAlpha
     */
    StatusBarController setLightStatusBarAlpha(boolean lightStatusBar, @FloatRange(from = 0.0, to = 1.0) float lightStatusAlpha);

    /**
     * 状态栏颜色兼容支持
     *
     * @param tintStatusBar        true 开启， false 关闭。
     * @param tintStatusBarColorId 状态颜色
     */
    StatusBarController setStatusBarTint(boolean tintStatusBar, int tintStatusBarColorId);

    /**
     * 获取状态栏高度
     *
     * @return
     */
    int getStatusBarHeight(Activity activity);

    /**
     * 设置给某个Activity的View背景色
     *
     * @param activity
     * @param viewRes
     * @param color
     */
    void setViewBackgroundColor(@NonNull Activity activity, @IdRes int viewRes, @ColorInt int color);

    /**
     * 获取虚拟按键的高度
     */
    int getNavigationBarHeight(Activity activity);

    /**
     * 沉浸式
     */
    StatusBarController setImmersive();

    /**
     * 重置掉状态栏的主题
     */
    @SuppressWarnings("unused")
    StatusBarController reset();

    /**
     * 导航栏颜色注入
     *
     * @param colorId 颜色id
     */
    StatusBarController setNavigationBarColor(@ColorRes int colorId);

    /**
     * 设置虚拟导航键是否亮色模式
     *
     * @param lightNavigationBar
     */
    StatusBarController setNavigationBarLight(boolean lightNavigationBar);

    /**
     * 设置虚拟导航键是否亮色模式和设置纯色导航栏
     *
     * @param lightNavigationBar
     * @param lightNavigationBarAlpha
     */
    StatusBarController setNavigationBarAlpha(boolean lightNavigationBar, @FloatRange(from = 0.0, to = 1.0) float lightNavigationBarAlpha);

    /**
     * 设置全屏
     */
    StatusBarController setFullScreen();

    /**
     * 全面屏适配,支持全面屏手机的顶部padding适配
     *
     * @param isSupportFullScreen
     */
    StatusBarController setFitsSystemWindows(boolean isSupportFullScreen);

    /**
     * 隐藏虚拟导航键
     *
     * @param hideNavigationBar
     */
    StatusBarController setHideNavigationBar(boolean hideNavigationBar);

    /**
     * 设置ImmersionBar
     *
     * @param config
     */
    StatusBarController setImmersionConfig(ImmersionConfig config);
}
