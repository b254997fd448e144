package com.renvonia.common.cache.log;

import androidx.annotation.Nullable;

/**
 * Holds the printer statically, so it is shared by every cache. Without a printer nothing is
 * logged and isDebug is false.
 */
public class Logger {
    private static final Logger instance = new Logger();
    private static LogPrinter printer;

    public static Logger getInstance() {
        return instance;
    }

    public static void setPrinter(@Nullable LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static boolean isDebug() {
        return printer != null;
    }

    public void debug(String format, Object... args) {
        LogPrinter p = printer;
        if (p != null) {
            p.debug(String.format(format, args));
        }
    }
}
