/*
 * Null-tolerant string checks and edits: emptiness and blank tests, comparisons, prefix and suffix
 * checks, number parsing, and a range-checked substring, along with split, replace and removal of
 * a given start or end. A null string argument gives a fixed result or the input back rather than
 * an exception.
 */
package com.syvilor.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        // Blank means empty or whitespace only, as judged by Character.isWhitespace: "" and " \t"
        // are blank, " a" is not.
        if (isEmpty(cs)) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    // null equals only null
    public static boolean equals(CharSequence a, CharSequence b) {
        // TextUtils.equals compares content, so a String and a StringBuilder holding the same
        // characters are equal.
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    public static boolean isSameText(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    /**
     * A null candidates array gives false; a null candidate matches a null cs.
     */
    public static boolean isEqualToAny(CharSequence cs, CharSequence... candidates) {
        if (candidates != null) {
            for (CharSequence candidate : candidates) {
                if (equals(cs, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean startsWith(String str, String prefix) {
        if (str == null || prefix == null) {
            // When either side is null, the result is true only when both are null.
            return str == prefix;
        }
        return str.startsWith(prefix);
    }

    public static boolean startsWithAny(String str, String... prefixes) {
        // An empty str gives false even for an empty prefix, unlike startsWith("", ""), which is
        // true.
        if (isEmpty(str) || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (startsWith(str, prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean endsWith(String str, String suffix) {
        if (str == null || suffix == null) {
            // Null handling matches startsWith: true only when both are null.
            return str == suffix;
        }
        return str.endsWith(suffix);
    }

    public static boolean contains(String str, String search) {
        return str != null && search != null && str.contains(search);
    }

    public static int lastIndexOf(String str, String search) {
        if (str == null || search == null) {
            return -1;
        }
        return str.lastIndexOf(search);
    }

    public static boolean isNumeric(CharSequence cs) {
        if (isEmpty(cs)) {
            return false;
        }
        for (int i = 0; i < cs.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit and rejects signs, so "-5" gives
            // false.
            if (!Character.isDigit(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    // the default for null or anything Integer.parseInt refuses
    public static int toInt(String str, int defaultValue) {
        try {
            // Integer.parseInt takes an optional sign but no spaces or decimals: "+42" gives 42,
            // while " 42" and "4.2" give the default.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // the default for null or a range outside the string (start < 0, end > length, start > end)
    public static String substring(String str, int start, int end, String defaultValue) {
        // Example: "hello" with 1 and 3 gives "el"; "hello" with 2 and 9 gives the default,
        // because 9 > 5.
        if (str == null || start < 0 || end > str.length() || start > end) {
            return defaultValue;
        }
        return str.substring(start, end);
    }

    // each char of separatorChars splits, empty parts are dropped; null gives null
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        // Example: "a,,b;c" with ",;" gives [a, b, c]; a string made only of separators gives an
        // empty array.
        StringTokenizer tokenizer = new StringTokenizer(str, separatorChars);
        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return parts.toArray(new String[0]);
    }

    public static String replace(String text, String search, String replacement) {
        // An empty search returns text unchanged, so nothing is inserted between the characters as
        // String.replace would do with an empty target.
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }

    public static String removeStart(String str, String remove) {
        // Only one leading occurrence is cut: "aab" with "a" gives "ab".
        if (isEmpty(str) || isEmpty(remove) || !str.startsWith(remove)) {
            return str;
        }
        return str.substring(remove.length());
    }

    public static String removeEnd(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove) || !str.endsWith(remove)) {
            return str;
        }
        // Example: "file.txt" with ".txt" gives "file".
        return str.substring(0, str.length() - remove.length());
    }
}
