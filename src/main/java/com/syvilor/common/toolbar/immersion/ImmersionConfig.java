package com.syvilor.common.toolbar.immersion;

/**
 * 沉浸式状态栏设置, as Immersion applies it to a window. A null colour or a null
 * fitsSystemWindows leaves the window's own setting alone.
 */
public class ImmersionConfig {

    /**
     * 状态栏颜色 (a colour value)
     */
    public Integer statusBarColor;
    /**
     * 导航栏颜色 (a colour value)
     */
    public Integer navigationBarColor;
    /**
     * Transparent status bar; wins over statusBarColor.
     */
    public boolean immersive;
    /**
     * Content is laid out under the status bar.
     */
    public boolean fullScreen;
    public boolean hideNavigationBar;
    /**
     * Dark status bar icons (API 23+). Below that the status bar colour is darkened by
     * statusBarDarkAlpha instead.
     */
    public boolean lightStatusBar;
    public float statusBarDarkAlpha;
    /**
     * Dark navigation bar icons (API 26+). Below that the navigation bar colour is darkened by
     * navigationBarDarkAlpha instead.
     */
    public boolean lightNavigationBar;
    public float navigationBarDarkAlpha;
    /**
     * Whether the page's root view pads itself for the system bars.
     */
    public Boolean fitsSystemWindows;
}
