package com.renvonia.medical.home.template.video;

import android.view.View;
import android.view.ViewGroup;

import com.syvilor.common.util.ScreenUtils;

/**
 * Sizes in template data are given against a design width; they are scaled to the screen width.
 */
public class TemplateLayoutUtils {

    /**
     * Screen width over design width. Without a design width nothing is scaled.
     */
    public static float getScale(int designWidth) {
        if (designWidth <= 0) {
            return 1f;
        }
        return ScreenUtils.getScreenWidth() / (float) designWidth;
    }

    /**
     * The same ratio as getScale; BaseItemLayout scales the module's top margin with it.
     */
    public static float getScaleRatio(int designWidth) {
        return getScale(designWidth);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
