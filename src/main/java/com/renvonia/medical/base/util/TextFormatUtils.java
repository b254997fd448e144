/*
 * Formats phone numbers and two-decimal amounts for display.
 */
package com.renvonia.medical.base.util;

/**
 * 文本格式化
 */
public class TextFormatUtils {

    /**
     * 手机号脱敏: 保留前3位和后4位, 中间用****代替, 如 138****5678; 不足7位时原样返回
     */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // An input of exactly 7 characters keeps every digit: "1234567" becomes "123****4567",
        // which is longer than the input.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 金额/倍数保留两位小数, 如 1.2 -> "1.20"; null 时为 "0.00"
     */
    public static String formatPrice(Float value) {
        // Locale.CHINA fixes '.' as the decimal mark, whatever the device locale is.
        return String.format(java.util.Locale.CHINA, "%.2f", value == null ? 0f : value);
    }
}
