package com.syvilor.common.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具
 * Off until init(true, tag), so every log method is a no-op in release builds.
 */
public class LogUtil {

    private static boolean debug = false;

    private static String tag = "LogUtil";

    /**
     * 初始化
     * @param debug 是否输出日志
     * @param tag 日志标签
     */
    public static void init(boolean debug, String tag) {
        LogUtil.debug = debug;
        LogUtil.tag = tag;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isLoggable() {
        return debug;
    }

    /**
     * The message is formatted only when arguments are given, so a message holding "%" without
     * arguments is logged as it is.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(msg, args);
    }

    public static void log(String msg, Object... args) {
        if (debug) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void d(String msg, Object... args) {
        log(msg, args);
    }

    public static void debug(String msg, Object... args) {
        log(msg, args);
    }

    public static void i(String msg, Object... args) {
        if (debug) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void info(String msg, Object... args) {
        i(msg, args);
    }

    public static void warn(String msg, Object... args) {
        if (debug) {
            Log.w(tag, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        if (debug) {
            Log.e(tag, format(msg, args));
        }
    }

    public static void error(String msg, Object... args) {
        e(msg, args);
    }

    public static void error(String msg, Throwable tr) {
        if (debug) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logError(String msg, Object... args) {
        e(msg, args);
    }

    public static void printStackTrace(Throwable tr) {
        if (debug) {
            Log.e(tag, Log.getStackTraceString(tr));
        }
    }

    /**
     * JSON objects and arrays are printed with a 2-space indent; anything else as it is.
     */
    public static void json(String json) {
        if (!debug) {
            return;
        }
        String content = json;
        try {
            if (json != null && json.trim().startsWith("{")) {
                content = new JSONObject(json).toString(2);
            } else if (json != null && json.trim().startsWith("[")) {
                content = new JSONArray(json).toString(2);
            }
        } catch (JSONException e) {
            // 非法json, 原样输出
        }
        Log.d(tag, String.valueOf(content));
    }
}
