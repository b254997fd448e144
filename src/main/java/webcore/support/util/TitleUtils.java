package webcore.support.util;

import android.text.TextUtils;

/**
 * 页面标题工具
 */
public class TitleUtils {

    /**
     * 页面没有&lt;title&gt;时内核报告的是地址（如 https://… 、file://… 、about:blank），这类标题不显示
     */
    public static boolean isInvalidTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return true;
        }
        String t = title.trim().toLowerCase();
        return t.startsWith("http://") || t.startsWith("https://") || t.startsWith("file://")
                || t.startsWith("about:") || t.startsWith("data:");
    }
}
