package com.syvilor.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvilor.common.util.DensityUtils;

/**
 * 圆角按钮: a text view drawn on a rounded shape. A plain colour background from the layout
 * becomes the shape's fill; a shape drawable from the layout is kept and used as is. Any other
 * background (a selector, an image) is left alone and takes no stroke.
 */
public class ShapeButton extends AppCompatTextView {

    private GradientDrawable shape;

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            shape = (GradientDrawable) background.mutate();
        } else if (background == null || background instanceof ColorDrawable) {
            shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtils.dp2px(4));
            shape.setColor(background instanceof ColorDrawable
                    ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
            setBackground(shape);
        }
    }

    /**
     * 设置边框颜色, 边框宽1dp
     */
    public void setStrokeColor(int color) {
        if (shape != null) {
            shape.setStroke(DensityUtils.dp2px(1), color);
            invalidate();
        }
    }
}
