/*
 * Adds size and strikethrough spans while TagContentHandler parses. At each font or del open tag
 * it pushes the current text length onto startOffsets. At the close tag it pops that offset and
 * spans from there to the current end, so properly nested tags pair innermost first. Font tags
 * also pass on to the default parser, which applies the color, while del is consumed here.
 */
package com.syvilor.common.util.html;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * 处理 font 标签的 size 属性和 del 删除线标签
 */
class StyleTagHandler implements TagContentHandler.TagInterceptor {

    /**
     * Shared by font and del, so pairing depends on tags closing in reverse order. For example,
     * <font size=32><del>x</del></font> pushes 0 and 0, and each close pops its own.
     */
    private Stack<Integer> startOffsets;

    /**
     * Raw size strings, one per open font tag; the entry is null when the tag has no size.
     */
    private Stack<String>  fontSizes;

    private float          density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Tag names are compared ignoring case.
     */
    private void onStartTag(String tag, Editable editable, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            pushFontSize(editable, attributes);
        } else if (tag.equalsIgnoreCase("del")) {//删除效果标签
            markStart(editable);
        }
    }

    private void markStart(Editable editable) {
        if (startOffsets == null) startOffsets = new Stack<>();
        startOffsets.push(editable.length());
    }

    /**
     * Runs for every open and close tag; only del returns true.
     */
    @Override
    public boolean intercept(boolean opening, String tag, Editable editable,
                             Attributes attributes) {
        if (opening) {
            onStartTag(tag, editable, attributes);
        } else {
            onEndTag(tag, editable, attributes);
        }
        //del 由本类处理，不交给默认解析
        return isStrikethroughTag(tag);
    }

    private void onEndTag(String tag, Editable editable, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {//处理不支持标签
            applyFontSize(editable);
        } else if (tag.equalsIgnoreCase("del")) {//删除特效
            applyStrikethrough(editable);
        }
    }

    private void applyFontSize(Editable editable) {
        if(fontSizes.isEmpty()){
            return ;
        }
        try {
            //先取出起点，没有 size 时两个栈也保持一致
            int start = startOffsets.pop();
            // Size is halved with integer division before scaling, so "31" gives 15 dp, which at
            // density 3 is 45 px. A non-numeric or missing size throws and is ignored, leaving no
            // span.
            int size = toPx(Integer.parseInt(fontSizes.pop()) / 2);
            editable.setSpan(new AbsoluteSizeSpan(size), start, editable.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            //忽略
        }
    }

    /**
     * Pushes to both stacks for each font tag, keeping them the same depth for the pop in
     * applyFontSize.
     */
    private void pushFontSize(Editable editable, Attributes attributes) {
        if (startOffsets == null) {
            startOffsets = new Stack<>();
        }
        startOffsets.push(editable.length());
        if (fontSizes == null) {
            fontSizes = new Stack<>();
        }
        fontSizes.push(TagContentHandler.getAttributeValue(attributes, "size"));
    }

    private void applyStrikethrough(Editable editable) {
        editable.setSpan(new StrikethroughSpan(), startOffsets.pop(), editable.length(),
                         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isStrikethroughTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest value: 15 dp at density 2.625 is 39.375,
     * which gives 39.
     */
    private int toPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

}
