/*
 * Writes the web dispatch logs to Android's log under one tag: throwables at error level, strings
 * at debug level.
 */
package app;

import android.util.Log;

/**
 * Web分发日志
 */
public class Logger {

    private static final String TAG = "web";

    private static Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(Throwable throwable) {
        // A null message becomes the text "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
