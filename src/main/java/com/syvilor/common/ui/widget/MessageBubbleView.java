/*
 * Styles a text view in code as a count bubble and turns an int into its label.
 */
package com.syvilor.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvilor.common.util.DensityUtils;

/**
 * 消息数气泡: a red rounded bubble with the count in white; counts above 99 show as "99+".
 */
public class MessageBubbleView extends AppCompatTextView {

    private static final int MAX_NUMBER = 99;

    public MessageBubbleView(Context context) {
        this(context, null);
    }

    public MessageBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At the 16dp minimum height, the 8dp radius rounds the ends fully, so a one-digit bubble
        // is a circle and a wider count becomes a pill.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.parseColor("#FF3B30"));
        bubble.setCornerRadius(DensityUtils.dp2px(8));
        setBackground(bubble);
        setMinWidth(DensityUtils.dp2px(16));
        setMinHeight(DensityUtils.dp2px(16));
        setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Without font padding, the 10sp text fits the small height and sits centred.
        setIncludeFontPadding(false);
    }

    public void setNumber(int number) {
        // Example: 5 gives "5", 99 gives "99" and 100 gives "99+". Zero and negative numbers show
        // as they are, so -3 gives "-3".
        setText(number > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(number));
    }
}
