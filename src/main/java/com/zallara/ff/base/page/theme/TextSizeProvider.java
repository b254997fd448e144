/*
 * Text sizes supplied by the app; TextSizeTheme ignores values of zero or below.
 */
package com.zallara.ff.base.page.theme;

public interface TextSizeProvider {

    int getTitleTextSize();

    int getSubtitleTextSize();

    int getSmallTextSize();

    int getBodyTextSize();
}
