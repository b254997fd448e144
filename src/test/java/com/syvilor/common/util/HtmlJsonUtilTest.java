/*
 * Checks HtmlUtil's font wrapping, strike-through and link handling on the produced Spanned text.
 * Also checks JsonUtil's round trip of a simple bean, JSON detection, the null-returning safe
 * parse and pass-through of a plain string.
 */
package com.syvilor.common.util;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.syvilor.common.util.html.HtmlUtil;
import com.syvilor.common.util.json.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtmlJsonUtilTest {

    public static class Bean {
        public String name;
        public int age;
    }

    @Test
    public void htmlFontSizeDelAndClick() {
        List<String> clicked = new ArrayList<>();
        // The expected pixel size below is 14 times the density, rounded, so the 28 passed in is
        // halved before the dp conversion; at density 2 that gives (int)(28 + 0.5) = 28 px.
        String html = HtmlUtil.wrapFont("big", "#ff0000", 28, false)
                + "<del>old</del><a href=\"app://go\">go</a>";
        // Clicks on the link pass its href to the given callback.
        Spanned s = HtmlUtil.fromHtmlWithClick(html, clicked::add);
        assertEquals("bigoldgo", s.toString());

        AbsoluteSizeSpan[] size = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
        assertEquals(1, size.length);
        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals((int) (14 * density + 0.5f), size[0].getSize());
        assertEquals("big", s.subSequence(s.getSpanStart(size[0]), s.getSpanEnd(size[0])).toString());

        StrikethroughSpan[] del = s.getSpans(0, s.length(), StrikethroughSpan.class);
        assertEquals(1, del.length);
        assertEquals("old", s.subSequence(s.getSpanStart(del[0]), s.getSpanEnd(del[0])).toString());

        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        links[0].onClick(view);
        links[0].onClick(view); // within 1 s on the same view: dropped
        assertEquals(List.of("app://go"), clicked);
    }

    @Test
    public void jsonRoundTripAndSafeVariants() throws Exception {
        Bean bean = new Bean();
        bean.name = "Li";
        bean.age = 30;
        String json = JsonUtil.toJson(bean);
        assertTrue(JsonUtil.isJson(json));
        Bean back = JsonUtil.fromJson(json, Bean.class);
        assertEquals("Li", back.name);
        assertEquals(30, back.age);

        // A truncated object yields null instead of an exception.
        assertNull(JsonUtil.fromJsonSafe("{name:", Bean.class));
        assertFalse(JsonUtil.isJson("not json"));
        // A plain String is returned as is, not quoted as a JSON string literal.
        assertEquals("plain", JsonUtil.toJson("plain"));
    }
}
