/*
 * Lazily created singleton that resolves text sizes from a TextSizeProvider fetched once from
 * AppComponent. It uses the provider's value only when it is positive and otherwise a fixed
 * default: 16 for title and body, 14 for subtitle and 12 for small text. For example, a provider
 * returning 0 or -1 for the title size gives 16.
 */
package com.zallara.ff.base.page.theme;

import com.zallara.ff.base.component.AppComponent;

public class TextSizeTheme {
    private static TextSizeTheme instance;

    private TextSizeProvider provider;

    /**
     * On the first call, the instance and its provider are set up together under the class lock.
     */
    public static TextSizeTheme getInstance() {
        if (instance == null) {
            synchronized (TextSizeTheme.class) {
                if (instance == null) {
                    instance = new TextSizeTheme();
                    instance.loadProvider();
                }
            }
        }

        return instance;
    }

    private void loadProvider(){
        provider = AppComponent.getInstance().getTextSizeProvider();
    }

    public int getTitleTextSize() {
        if (provider != null && provider.getTitleTextSize() > 0) {
            return provider.getTitleTextSize();
        }

        return 16;
    }

    public int getSubtitleTextSize() {
        if (provider != null && provider.getSubtitleTextSize() > 0) {
            return provider.getSubtitleTextSize();
        }
        return 14;

    }

    public int getSmallTextSize() {
        if (provider != null && provider.getSmallTextSize() > 0) {
            return provider.getSmallTextSize();
        }
        return 12;
    }

    public int getBodyTextSize(){
        if (provider != null && provider.getBodyTextSize() > 0) {
            return provider.getBodyTextSize();
        }
        return 16;
    }

}
