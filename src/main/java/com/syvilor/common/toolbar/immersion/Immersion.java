package com.syvilor.common.toolbar.immersion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;

/**
 * 沉浸式状态栏 for one activity or dialog window. Each setter records the setting in an
 * ImmersionConfig and applies the whole config to the window at once, through the window's bar
 * colours and the decor view's system UI flags; apply() applies it again.
 * <p>
 * Colour arguments named colorRes are colour resources; statusBarView takes a colour value.
 */
public class Immersion {

    private final Activity activity;
    private final DialogFragment dialogFragment;
    private ImmersionConfig config = new ImmersionConfig();
    private View statusBarView;
    private int statusBarViewColor;

    private Immersion(Activity activity, DialogFragment dialogFragment) {
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    public static Immersion withActivity(Activity activity) {
        return new Immersion(activity, null);
    }

    /**
     * Works on the dialog's window, once the dialog exists.
     */
    public static Immersion withDialog(DialogFragment fragment) {
        return new Immersion(null, fragment);
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    /**
     * 虚拟导航栏高度; 0 where the system defines none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 沉浸式: a transparent status bar.
     */
    public Immersion immersive() {
        config.immersive = true;
        return apply();
    }

    /**
     * 全屏: the content is laid out under the status bar.
     */
    public Immersion fullScreen() {
        config.fullScreen = true;
        return apply();
    }

    public Immersion hideNavigationBar() {
        config.hideNavigationBar = true;
        return apply();
    }

    public Immersion showNavigationBar() {
        config.hideNavigationBar = false;
        return apply();
    }

    public Immersion statusBarColor(int colorRes) {
        config.statusBarColor = getColor(colorRes);
        config.immersive = false;
        return apply();
    }

    /**
     * Status and navigation bar colour, darkened towards black by alpha (0 keeps the colour).
     */
    public Immersion barColor(int colorRes, float alpha) {
        int color = ColorUtils.blendARGB(getColor(colorRes), Color.BLACK, alpha);
        config.statusBarColor = color;
        config.navigationBarColor = color;
        config.immersive = false;
        return apply();
    }

    /**
     * Navigation bar colour, darkened towards black by alpha (0 keeps the colour).
     */
    public Immersion navigationBarColor(int colorRes, float alpha) {
        config.navigationBarColor = ColorUtils.blendARGB(getColor(colorRes), Color.BLACK, alpha);
        return apply();
    }

    /**
     * Status bar tint is the KitKat way of colouring a translucent status bar. From API 21, the
     * app's minimum, the window colours the bar itself, so there is nothing to switch.
     */
    public Immersion enableTint(boolean enable) {
        return this;
    }

    /**
     * See enableTint: nothing to do from API 21.
     */
    public Immersion statusBarTint(boolean tint, int tintColorRes) {
        return this;
    }

    /**
     * Gives the view the status bar's height and the colour, for pages whose content runs under
     * the status bar.
     */
    public Immersion statusBarView(View view, int color) {
        statusBarView = view;
        statusBarViewColor = color;
        return apply();
    }

    /**
     * Whether the page's root view pads itself for the system bars.
     */
    public Immersion fitsSystemWindows(boolean fits) {
        config.fitsSystemWindows = fits;
        return apply();
    }

    /**
     * 状态栏亮色模式 (dark icons). Below API 23 the status bar colour is darkened by darkAlpha
     * instead.
     */
    public Immersion lightStatusBar(boolean light, float darkAlpha) {
        config.lightStatusBar = light;
        config.statusBarDarkAlpha = darkAlpha;
        return apply();
    }

    /**
     * 导航栏亮色模式 (dark icons). Below API 26 the navigation bar colour is darkened by alpha
     * instead.
     */
    public Immersion navigationBarAlpha(boolean light, float alpha) {
        config.lightNavigationBar = light;
        config.navigationBarDarkAlpha = alpha;
        return apply();
    }

    /**
     * Takes the given settings in place of the current ones.
     */
    public Immersion config(ImmersionConfig config) {
        this.config = config;
        return apply();
    }

    /**
     * Applies the current settings to the window; nothing happens while there is no window.
     */
    public Immersion apply() {
        Window window = getWindow();
        if (window == null) {
            return this;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Integer statusColor = config.immersive ? Integer.valueOf(Color.TRANSPARENT) : config.statusBarColor;
        if (statusColor != null) {
            if (config.lightStatusBar && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusColor = ColorUtils.blendARGB(statusColor, Color.BLACK, config.statusBarDarkAlpha);
            }
            window.setStatusBarColor(statusColor);
        }
        if (config.navigationBarColor != null) {
            int navigationColor = config.navigationBarColor;
            if (config.lightNavigationBar && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                navigationColor = ColorUtils.blendARGB(navigationColor, Color.BLACK, config.navigationBarDarkAlpha);
            }
            window.setNavigationBarColor(navigationColor);
        }

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = setFlags(flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                config.fullScreen);
        flags = setFlags(flags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                config.hideNavigationBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = setFlags(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, config.lightStatusBar);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = setFlags(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, config.lightNavigationBar);
        }
        decor.setSystemUiVisibility(flags);

        if (config.fitsSystemWindows != null) {
            ViewGroup content = decor.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                View pageRoot = content.getChildAt(0);
                pageRoot.setFitsSystemWindows(config.fitsSystemWindows);
                pageRoot.requestApplyInsets();
            }
        }

        // The view comes from the caller's findViewById, which gives null on a page without it.
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = getSystemDimen(window.getContext(), "status_bar_height");
                statusBarView.setLayoutParams(params);
            }
            statusBarView.setBackgroundColor(statusBarViewColor);
        }
        return this;
    }

    private static int setFlags(int flags, int mask, boolean on) {
        return on ? flags | mask : flags & ~mask;
    }

    private Window getWindow() {
        if (activity != null) {
            return activity.getWindow();
        }
        Dialog dialog = dialogFragment.getDialog();
        return dialog != null ? dialog.getWindow() : null;
    }

    private int getColor(int colorRes) {
        Context context = activity != null ? activity : dialogFragment.requireContext();
        return ContextCompat.getColor(context, colorRes);
    }
}
