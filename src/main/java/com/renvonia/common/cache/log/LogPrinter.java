package com.renvonia.common.cache.log;

/**
 * Prints the cache's log messages, already formatted.
 */
public interface LogPrinter {
    void debug(String message);
}
