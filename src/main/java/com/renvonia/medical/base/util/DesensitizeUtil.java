/*
 * Masks a personal name, keeping the first character and, from three characters up, the last one
 * too.
 */
package com.renvonia.medical.base.util;

/**
 * 姓名脱敏: 两个字保留姓, 如 张*; 三个字及以上保留首尾, 中间用*代替, 如 欧**锋; 一个字原样返回
 */
public class DesensitizeUtil {

    public static String desensitize(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder masked = new StringBuilder();
        masked.append(name.charAt(0));
        // The star count is the length minus two, so a four-character name gets two stars. Length
        // counts UTF-16 units, so a supplementary character counts as two.
        for (int i = 1; i < name.length() - 1; i++) {
            masked.append('*');
        }
        masked.append(name.charAt(name.length() - 1));
        return masked.toString();
    }
}
