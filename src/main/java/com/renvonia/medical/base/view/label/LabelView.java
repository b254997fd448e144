/*
 * Builds a horizontal row of small bordered tags from a list of LabelTag records and keeps a
 * running estimate of the row's width in viewWidth. setupData clears old tags and resets the
 * estimate, then each createTag call adds its tag's measured text width, padding and margin to it
 * while building the tag.
 */
package com.renvonia.medical.base.view.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvonia.medical.base.R;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.UICompatUtils;

import java.util.List;

public class LabelView extends LinearLayout {
    /**
     * Pixel width estimate, valid only after setupData; 0 when the list is null or empty.
     */
    private float viewWidth;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    private void reset() {
        viewWidth = 0;
        setHorizontalLayout();
    }

    private void setHorizontalLayout() {
        setOrientation(HORIZONTAL);
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setupData(List<LabelTag> data) {
        removeAllViews();
        viewWidth = 0;
        if (data == null || data.isEmpty()) {
            return;
        }
        for (LabelTag it : data) {
            // Null entries are skipped and add no width.
            if (it == null) {
                continue;
            }
            addView(createTag(it.tagName, it.tagColor));
        }
    }

    private FrameLayout createTag(String name, String colorStr) {
        FrameLayout bgContainer = new FrameLayout(getContext());
        final TextView textView = new TextView(getContext());
        textView.setPadding(DensityUtils.dp2px(4), DensityUtils.dp2px(1), DensityUtils.dp2px(4), DensityUtils.dp2px(1));
        int color = 0;
        try {
            // A "0x" prefix becomes "#", e.g. "0xFF3366" becomes "#FF3366"; any other value
            // without "#" becomes a string parseColor rejects, and that, a null or a malformed
            // value all leave color at 0.
            if (colorStr.startsWith("0x")) {
                colorStr = colorStr.replace("0x", "#");
            } else if (!colorStr.startsWith("#")) {
                colorStr = "0";
            }
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            // unparsable colours fall back to 0
        }
        // Text and border share one colour, so a colour of 0 leaves both fully transparent.
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(9));
        textView.setText(name);
        UICompatUtils.setBackground(textView, new RoundBorderDrawable(color, DensityUtils.dp2px(3), getResources().getDimensionPixelOffset(R.dimen.size_line)));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The tag is added only after this method returns, so the child count here is the number
        // of earlier tags and only the first tag gets no left margin.
        if (getChildCount() > 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(5);
        } else {
            layoutParams.leftMargin = DensityUtils.dp2px(0);
        }
        final int defaultPadding = DensityUtils.dp2px(5) * 2;
        // Adds text width at the size set above, plus 10dp and the margin; at 5 px per dp, tags
        // with 30 and 40 px of text add 30+50+0 and 40+50+25, 195 in total.
        viewWidth = viewWidth + textView.getPaint().measureText(name == null ? "" : name) + defaultPadding + layoutParams.leftMargin;
        bgContainer.addView(textView, layoutParams);

        return bgContainer;
    }
}
