/*
 * Builds GradientDrawable backgrounds with rounded corners. Each one is either filled from a color
 * string or color int, or only outlined with a stroke, and each radius and stroke width goes
 * through DensityUtils.dpToPx before use.
 */
package com.renvonia.medical.base.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.StringUtils;

public class DrawableUtils {
	// 生成圆角的Drawable,  radius 即为圆角的半径。
	public static GradientDrawable createRoundedDrawableFromColorString(String colorStr, int radius) {
		GradientDrawable colorDrawable = new GradientDrawable();
		colorDrawable.setCornerRadius(DensityUtils.dpToPx(radius));//设置圆角半径
		// With an empty string no fill color is set. A non-empty string that Color.parseColor
		// cannot read throws IllegalArgumentException.
		if (!StringUtils.isEmpty(colorStr)) {
			colorDrawable.setColor(Color.parseColor(colorStr));
		}
		return colorDrawable;
	}

	// 生成圆角的Drawable ,colorValue 是填充的色彩 , radius 即为圆角的半径。
	public static GradientDrawable createRoundedDrawable(@ColorInt int colorValue, int radius) {
		GradientDrawable colorDrawable = new GradientDrawable();
		colorDrawable.setCornerRadius(DensityUtils.dpToPx(radius));//设置圆角半径
		colorDrawable.setColor(colorValue);
		return colorDrawable;
	}

	// 生成有边框的圆角Drawable ,colorValue 是边框的颜色 , radius 即为圆角的半径,  strokeWidth 是边框的宽度
	public static GradientDrawable createStrokedDrawable(@ColorInt int colorValue, int radius, int strokeWidth) {
		GradientDrawable colorDrawable = new GradientDrawable();
		colorDrawable.setCornerRadius(DensityUtils.dpToPx(radius));//设置圆角半径
		// No fill color is set here, so only the outline is painted, in colorValue.
		colorDrawable.setStroke(DensityUtils.dpToPx(strokeWidth), colorValue);
		return colorDrawable;
	}

}
