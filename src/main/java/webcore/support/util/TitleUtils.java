/*
 * Decides whether a page title should be hidden; null, empty and address-like titles count as
 * invalid.
 */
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
        // Trimming and lowercasing first means a title of " About:Blank " still matches the about:
        // prefix.
        String normalized = title.trim().toLowerCase();
        return normalized.startsWith("http://") || normalized.startsWith("https://") || normalized.startsWith("file://")
                || normalized.startsWith("about:") || normalized.startsWith("data:");
    }
}
