/*
 * matches() needs the whole input to fit the pattern, so null, spaced or longer text gives false.
 */
package com.syvilor.common.util;

import java.util.regex.Pattern;

public class RegexUtils {

    // 11 digits starting with 1
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isMobile(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
