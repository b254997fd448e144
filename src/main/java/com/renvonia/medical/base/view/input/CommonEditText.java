/*
 * Groups the characters of the field by inserting a separator at fixed group boundaries, redoing
 * the layout inside onDraw whenever the text differs from the last formatted copy held in
 * lastText. applySplit must run after any max-length filter is set, because it reads that limit
 * back through getMaxLength and widens it to leave room for separators. getTextValue hands callers
 * the text with separators stripped.
 */
package com.renvonia.medical.base.view.input;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.syvilor.common.util.StringUtils;

import java.lang.reflect.Field;

public class CommonEditText extends AppCompatEditText {
    private String lastText = "";
    /**
     * Group sizes; when null or empty, onDraw skips all formatting.
     */
    private int[] splitGroups = new int[0];
    private String separator = "";

    public void applySplit(String sep, int[] groups) {
        separator = sep;
        splitGroups = groups;
        // Replaces every existing filter with one length limit widened by one per group boundary,
        // e.g. a limit of 11 with groups {3,4,4} becomes 13, room for two separators.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength() + splitGroups.length - 1)});
    }

    public int getMaxLength() {
        int result = Integer.MAX_VALUE;
        try {
            for (InputFilter it : getFilters()) {
                Class c = it.getClass();
                // Reads the private mMax of each LengthFilter by reflection; the last match wins,
                // and with no match or a failure before one, Integer.MAX_VALUE is returned.
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equals("mMax")) {
                            f.setAccessible(true);
                            result = (int) f.get(it);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getTextValue() {
        String text = getText().toString().trim();
        if ("".equals(separator)) {
            return text;
        }
        // With a space separator, "138 1234 5678" yields "13812345678".
        return text.replace(separator, "");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (splitGroups == null || splitGroups.length == 0) {
            super.onDraw(canvas);
            return;
        }
        String text = getText().toString();
        if (!lastText.equals(getText().toString())) {
            int idx = getSelectionStart();
            boolean isEdit = idx != text.length();
            String nowText = getText().toString().replace(separator, "");
            // lastText now holds the previous text without separators, so the checks below compare
            // characters only.
            lastText = lastText.replace(separator, "");
            // only a separator was removed: delete the character before the cursor as well
            if (isEdit && StringUtils.isEqual(nowText, lastText) && idx > 0) {
                getText().delete(idx - 1, idx);
                idx = idx - 1;
            }

            String unformatted = getText().toString().replace(separator, "");
            // Prefix sums give the character counts at which separators go, e.g. {3,4,4} gives
            // {3,7,11}.
            int[] replaceCount = toCumulative(splitGroups);
            // move the cursor past a separator inserted right at it
            if (isEdit) {
                for (int i = 0; i < replaceCount.length; i++) {
                    if (unformatted.length() <= lastText.length()) {
                        continue;
                    }
                    // Matches a cursor at boundary plus i+1, e.g. 4 for the first boundary of
                    // {3,4,4}, and advances it by one; skipped unless the separator-free text
                    // grew.
                    if (idx == replaceCount[i] + (i + 1)) {
                        idx++;
                    }
                }
            }
            // rebuild the text with a separator in front of each group boundary
            int length = unformatted.length();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < replaceCount.length; j++) {
                    // For "13812345678" with {3,4,4} this builds "138 1234 5678"; a boundary equal
                    // to the length adds no trailing separator.
                    if (i != replaceCount[j]) {
                        continue;
                    }
                    sb.append(separator);
                    break;
                }
                sb.append(unformatted.charAt(i));
            }
            // setText fires text watchers and schedules another draw; storing the formatted text
            // in lastText right after makes that draw skip reformatting.
            setText(sb);
            lastText = getText().toString();
            if (isEdit) {
                if (idx < 0) {
                    idx = 0;
                }
                setSelection(idx > getText().length() ? getText().length() : idx);
            } else {
                setSelection(getText().length());
            }
        }
        super.onDraw(canvas);
    }

    private int[] toCumulative(int[] elements) {
        int[] result = new int[elements.length];
        for (int i = 0; i < elements.length; i++) {
            if (i == 0) {
                result[i] = elements[i];
            } else {
                result[i] = result[i - 1] + elements[i];
            }
        }
        return result;
    }

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
