/*
 * Sets TextView text with a fallback for empty strings: either a default text or hiding the view.
 */
package com.renvonia.medical.base.util;

import android.view.View;
import android.widget.TextView;

import com.syvilor.common.util.StringUtils;

/**
 * TextView 设置文本
 */
public class TextViewUtils {

    /**
     * 文本为空时显示默认文本
     */
    public static void setTextOrDefault(TextView textView, String text, String defaultText) {
        // Visibility is left as it is.
        textView.setText(StringUtils.isEmpty(text) ? defaultText : text);
    }

    /**
     * 文本为空时隐藏(GONE), 否则显示文本
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            // Visibility is set back explicitly, so a view hidden by an earlier empty call shows
            // again, as happens with reused list rows.
            textView.setVisibility(View.VISIBLE);
        }
    }
}
