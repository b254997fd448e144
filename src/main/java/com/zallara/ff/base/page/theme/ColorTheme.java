/*
 * Lazily created singleton that resolves UI colors. On first access it fetches a ColorProvider
 * from AppComponent, once. Each getter returns the provider's color when a provider exists and
 * gives a non-zero value; otherwise it returns a fixed hex default. Because the provider is read
 * only when the instance is created, a later change in AppComponent is not picked up.
 */
package com.zallara.ff.base.page.theme;

import androidx.annotation.ColorInt;

import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.component.AppComponent;

public class ColorTheme {

    private static ColorTheme instance;

    private ColorProvider     provider;

    /**
     * On the first call, creates the instance and loads its provider inside the class lock.
     */
    public static ColorTheme getInstance() {
        if (instance == null) {
            synchronized (ColorTheme.class) {
                if (instance == null) {
                    instance = new ColorTheme();
                    instance.loadProvider();
                }
            }
        }
        return instance;
    }

    private void loadProvider() {
        provider = AppComponent.getInstance().getColorProvider();
    }

    @ColorInt
    public int getPrimaryColor() {

        // The provider getter is called twice. A result of 0, which is also fully transparent
        // black, counts as no color and falls back to the default.
        if (provider != null && provider.getPrimaryColor() != 0) {
            return provider.getPrimaryColor();
        }

        return UICompatUtils.parseColor("#4b5e86");
    }

    @ColorInt
    public int getHintColor() {

        if (provider != null && provider.getHintColor() != 0) {
            return provider.getHintColor();
        }

        return UICompatUtils.parseColor("#999999");
    }

    @ColorInt
    public int getPageBackgroundColor() {
        if (provider != null && provider.getBackgroundColor() != 0) {
            return provider.getBackgroundColor();
        }
        return UICompatUtils.parseColor("#f5f6f7");
    }

    @ColorInt
    public int getSubTextColor() {
        if (provider != null && provider.getSubTextColor() != 0) {
            return provider.getSubTextColor();
        }
        return UICompatUtils.parseColor("#666666");
    }

    @ColorInt
    public int getTextColor() {
        if (provider != null && provider.getTextColor() != 0) {
            return provider.getTextColor();
        }
        return UICompatUtils.parseColor("#333333");
    }

    @ColorInt
    public int getDividerColor() {
        if (provider != null && provider.getDividerColor() != 0) {
            return provider.getDividerColor();
        }
        return UICompatUtils.parseColor("#e8e8e8");
    }
}
