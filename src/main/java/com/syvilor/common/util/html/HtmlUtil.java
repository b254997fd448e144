/*
 * Turns HTML-like text into styled Spanned text for TextViews. fromHtmlStyled turns every kind of
 * line break into a br tag and parses the text with TagContentHandler and StyleTagHandler, which
 * apply font sizes and del strikethrough. It then swaps each URLSpan for a ClickableSpan that
 * reports the href to a LinkClickListener and paints with a LinkPaintStyler or a fixed color. The
 * wrap helpers build font markup strings to feed in. The setHtmlText methods put the result on a
 * TextView with LinkMovementMethod, without which the spans never receive clicks.
 */
package com.syvilor.common.util.html;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class HtmlUtil {

    /** One line break of any kind; the two-character pairs come first, so "\r\n" is one break. */
    private static final String LINE_BREAK = "(\\r\\n|\\n\\r|\\r|\\n)";

    /**
     * No listener and no styler, so links still become ClickableSpans, but a click does nothing
     * and they use the fixed color.
     */
    public static Spanned fromHtml(String source){
        return fromHtmlStyled(source,null, null);
    }

    public static Spanned fromHtmlWithClick(String source, final LinkClickListener listener) {
        return fromHtmlStyled(source,listener, null);
    }

    /**
     * Null or empty source gives an empty SpannedString. On any exception the result is the plain
     * text after line-break replacement, so "a\nb" shows literally as "a<br />b" with no styling.
     */
    public static Spanned fromHtmlStyled(String source, final LinkClickListener listener, final LinkPaintStyler styler) {
        if(TextUtils.isEmpty(source)){
            return new SpannedString("");
        }
        try {
            // The HTML parser would fold raw line breaks into spaces; as tags they survive as
            // breaks, so "x\r\ny" becomes "x<br />y".
            source = source.replaceAll(LINE_BREAK, "<br />");
            Spanned spot = TagContentHandler.fromHtml(source, new StyleTagHandler());
            SpannableStringBuilder spotBuilder = new SpannableStringBuilder(spot);
            int valueLength = spot.length();
            // getSpans returns an array snapshot, so removing and adding spans inside the loop
            // does not disturb the iteration.
            URLSpan[] urls = spotBuilder.getSpans(0, valueLength, URLSpan.class);
            for (final URLSpan url : urls) {
                final String href = url.getURL();
                // Range and flags are read before removeSpan, because after that the span has no
                // position in the text.
                int start = spotBuilder.getSpanStart(url);
                int end = spotBuilder.getSpanEnd(url);
                int flags = spotBuilder.getSpanFlags(url);
                ClickableSpan clickable = new ClickableSpan() {

                    // Each link gets its own span instance holding these fields, shared by every
                    // view that shows this Spanned; lastViewId starts at 0.
                    private long lastClickTime;

                    private int minInterval = 1000;

                    private int lastViewId;

                    public CharacterStyle getUnderlying() {
                        return super.getUnderlying();
                    }

                    @Override
                    public void onClick(@NonNull View view) {
                        // Without a listener a click does nothing. A click from the same view id
                        // as the last reported one fires only if more than minInterval ms have
                        // passed since the last fire. Dropped clicks do not reset the time, so
                        // clicks at 0, 600 and 1001 ms fire at 0 and 1001. A click from another
                        // view id always fires and restarts the timer.
                        if (listener != null) {
                            if (view.getId() == lastViewId) {
                                if (System.currentTimeMillis() - lastClickTime > minInterval) {
                                    listener.onLinkClick(href);
                                    lastClickTime = System.currentTimeMillis();
                                    lastViewId = view.getId();
                                }
                            } else {
                                lastClickTime = System.currentTimeMillis();
                                lastViewId = view.getId();
                                listener.onLinkClick(href);
                            }
                        }
                    }

                    // Super is not called, so the platform link color and underline are not
                    // applied; only the styler or, without one, the fixed color sets the paint.
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if (styler != null) {
                            styler.stylePaint(ds);
                        }else{
                            ds.setColor(Color.parseColor("#27a7ff"));
                        }
                    }
                };
                spotBuilder.removeSpan(url);
                // Same range and flags as the removed URLSpan, so the clickable area matches the
                // original link text.
                spotBuilder.setSpan(clickable, start, end, flags);
            }
            return spotBuilder;
        }catch (Exception e){
            return new SpannedString(source);
        }
    }

    /**
     * Receives the href exactly as it was written in the markup.
     */
    public interface LinkClickListener{
        void onLinkClick(String url);
    }

    /**
     * 给富文本链接自定义画笔
     */
    public interface LinkPaintStyler{
        /**
         * Called each time a link is drawn; when a styler is given, the fixed default color is not
         * applied.
         */
        void stylePaint(TextPaint ds);
    }

    /**
     * 封装自定义标签 <font>
     * @param text 输入
     * @param color 颜色
     * @param size 尺寸
     * @return 字符串
     */
    public static String wrapFontWithSize(String text, String color,int size) {
        return wrapFont(text, color, size, false);
    }

    /**
     * Text is inserted as markup without escaping, and its line breaks become br tags.
     * wrapFont("a\nb", "#ff0000", 32, true) gives "<font color='#ff0000'
     * size=32><b>a<br>b</b></font>", which StyleTagHandler renders at 16 dp. Null or empty text
     * gives "" whatever the color.
     */
    public static String wrapFont(String text, String color, int size, boolean bold) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String handleText = text.replaceAll(LINE_BREAK, "<br>");
        if (bold) {
            return String.format("<font color='%s' size=%s><b>%s</b></font>", color, size, handleText);
        } else {
            return String.format("<font color='%s' size=%s>%s</font>", color, size, handleText);
        }
    }

    /**
     * There is no size attribute, so StyleTagHandler finds a null size at the close tag and adds
     * no size span; only the color applies.
     */
    public static String wrapFontColor(String text, String color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String handleText = text.replaceAll(LINE_BREAK, "<br>");
        return String.format("<font color='%s'>%s</font>", color, handleText);
    }

    public static void setHtmlText(TextView textView, String source, LinkClickListener listener) {
        // A null TextView is ignored; a null or empty source sets empty text.
        if (textView == null) {
            return;
        }
        Spanned spanned = HtmlUtil.fromHtmlStyled(source, listener,null);
        textView.setText(spanned);
        // LinkMovementMethod routes taps to ClickableSpan.onClick; the transparent highlight hides
        // the selection tint shown on tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static void setHtmlTextStyled(TextView textView, String source, LinkClickListener listener,LinkPaintStyler styler) {
        if (textView == null) {
            return;
        }
        Spanned spanned = HtmlUtil.fromHtmlStyled(source, listener,styler);
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
