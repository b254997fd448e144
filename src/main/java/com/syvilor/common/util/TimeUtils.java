/*
 * Returns wall-clock milliseconds since the epoch from System.currentTimeMillis, under two names.
 */
package com.syvilor.common.util;

public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }
}
