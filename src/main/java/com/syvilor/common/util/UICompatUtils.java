/*
 * Thin wrappers that read colors, strings, drawables and dimensions from resources, and set a
 * view's background.
 */
package com.syvilor.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class UICompatUtils {

    public static int getColor(Context context, int colorId) {
        // ContextCompat.getColor resolves the color against the context's theme where the platform
        // supports it, and uses the older resource call otherwise.
        return ContextCompat.getColor(context, colorId);
    }

    public static int parseColor(String color) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names, and throws
        // IllegalArgumentException for anything else.
        return Color.parseColor(color);
    }

    public static String getString(Context context, int stringId) {
        return context.getString(stringId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        // The dimension is rounded to whole pixels, and a non-zero size never becomes 0.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
