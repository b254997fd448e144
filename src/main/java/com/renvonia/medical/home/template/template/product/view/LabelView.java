/*
 * Shows a horizontal row of small bordered labels built from TagInfo entries. setupData clears the
 * row, then wraps each label's TextView in a FrameLayout, with text and border in the same parsed
 * color. While building, it adds up an estimated width in viewWidth, which callers read through
 * getViewWidth after setupData.
 */
package com.renvonia.medical.home.template.template.product.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.item.TagInfo;
import com.syvilor.common.util.UICompatUtils;
import com.syvilor.common.util.DensityUtils;

import java.util.List;

public class LabelView extends LinearLayout {

    /**
     * The running width estimate in pixels. It is reset at the start of each setupData call, so it
     * only covers the current labels.
     */
    private float viewWidth;

    public LabelView(Context context) {
        this(context, null, 0);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetWidth();
    }

    private void resetWidth(){
        viewWidth = 0;
        setHorizontalOrientation();
    }

    private void setHorizontalOrientation() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public float getViewWidth(){
        return  viewWidth;
    }

    public void setupData(List<TagInfo> tags){
        this.removeAllViews();
        // The width is reset before the empty check, so null or empty tags give an empty row and a
        // width of 0.
        viewWidth = 0;
        if(tags == null || tags.isEmpty()){
            return;
        }
        // 默认水平显示所有label
        for (TagInfo tag:
             tags) {
            // Null entries are skipped and add no width.
            if(tag != null){
                FrameLayout view = createLabelView(tag.text, tag.color);
                addView(view);
            }
        }

    }

    private FrameLayout createLabelView(String text, String color) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // label view
        TextView labelView = new TextView(getContext());
        int padding = DensityUtils.dp2px(1);
        int paddingLr = DensityUtils.dp2px(4);
        labelView.setPadding(paddingLr, padding, paddingLr, padding);
        int colorInt = 0;
        try {
            // A "0x" prefix is rewritten to "#" so Color.parseColor can read it. Any string
            // without "#" becomes "0", which parseColor rejects.
            if (color.startsWith("0x")) {
                color = color.replace("0x", "#");
            } else if (!color.startsWith("#")) {
                color = "0";
            }
            // A rejected string, or a null color, throws here and is caught. colorInt then stays
            // 0, which is fully transparent.
            colorInt = Color.parseColor(color);
        } catch (Exception e){

        }
        // The text and the border drawable use the same colorInt, so a bad color string hides
        // both.
        labelView.setTextColor(colorInt);
        // The size is set before measureText below, so the width is measured at the size that will
        // be drawn.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(9));
        labelView.setText(text);

        //设置label背景
        LabelBorderDrawable drawable = new LabelBorderDrawable(colorInt, DensityUtils.dp2px(3),
                getResources().getDimensionPixelOffset(R.dimen.size_line));
        UICompatUtils.setBackground(labelView, drawable);
        // label 居左
        labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setMaxLines(1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getChildCount counts the labels already added, because setupData adds each frame only
        // after it is built. So the first label gets no left margin and each later one gets 5dp.
        if(getChildCount() > 0){
            params.leftMargin = DensityUtils.dp2px(5);
        }else{
            params.leftMargin = DensityUtils.dp2px(0);
        }



        // The estimate is the measured text width plus twice 5dp plus the left margin. For
        // example, a second label whose text measures W pixels adds W + 10dp + 5dp in pixels.
        viewWidth += labelView.getPaint().measureText(text == null ? "" : text);
        viewWidth += DensityUtils.dp2px(5)*2;
        viewWidth += params.leftMargin;


        frameLayout.addView(labelView, params);
        return frameLayout;
    }
}
