/*
 * Static logging front for the HTTP code. Debug and error calls are dropped unless logging is
 * enabled and the format is non-null. Otherwise they go, with the fixed tag, to the current
 * HttpLogger, which by default formats with String.format and writes to Android's Log.
 */
package com.syvilor.common.http.log;

import android.util.Log;

/**
 * Http Log
 */
public class HttpLog {

    private static final String TAG = "Http-Log";

    private static HttpLogger logger;
    /**
     * Starts false, so nothing is logged until setEnabled(true) or init(true, ...) runs.
     */
    private static boolean enabled;

    static {
        logger = new AndroidLogger();
    }

    /**
     * 设置日志输出实现.
     * @param logger  日志输出实现
     * @see HttpLogger
     */
    public static void setLogger(HttpLogger logger) {
        HttpLog.logger = logger;
    }

    public static void error(String format, Object...args) {
        if (enabled && format != null) logger.error(TAG, format, args);
    }

    public static void init(boolean enabled, HttpLogger logger) {
        HttpLog.enabled = enabled;
        HttpLog.logger = logger;
    }

    public static void setEnabled(boolean enabled) {
        HttpLog.enabled = enabled;
    }

    public static void debug(String format, Object...args) {
        if (enabled && format != null) logger.debug(TAG, format, args);
    }

    private static class AndroidLogger implements HttpLogger {

        @Override
        public void debug(String tag, String format, Object... args) {
            Log.d(tag, String.format(format, args));
        }

        @Override
        public void error(String tag, String format, Object... args) {
            Log.e(tag, String.format(format, args));
        }
    }
}
