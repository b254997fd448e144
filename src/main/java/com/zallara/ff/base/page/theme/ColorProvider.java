/*
 * Colors supplied by the app; ColorTheme treats a returned 0 as unset and uses its own default
 * instead.
 */
package com.zallara.ff.base.page.theme;

import androidx.annotation.ColorInt;

public interface ColorProvider {

    @ColorInt
    int getPrimaryColor();

    @ColorInt
    int getHintColor();

    @ColorInt
    int getBackgroundColor();

    @ColorInt
    int getSubTextColor();

    @ColorInt
    int getTextColor();

    @ColorInt
    int getDividerColor();
}
