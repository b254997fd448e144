/*
 * Formats dates with SimpleDateFormat patterns in the Chinese locale.
 */
package com.renvonia.medical.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 按 pattern 格式化日期, 如 "yyyy年MM月dd日"
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 今年的中文年份, 如 "2024年"
     */
    public static String getCurrentYearChinese() {
        // Uses the device clock in the default time zone.
        return formatDate(new Date(), "yyyy年");
    }
}
