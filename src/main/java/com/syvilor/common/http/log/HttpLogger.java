package com.syvilor.common.http.log;

/**
 * Http Log
 */
public interface HttpLogger {
     /**
      * format is a format string filled from args, as String.format does in the default
      * implementation.
      */
     void debug(String tag, String format, Object... args);
     void error(String tag, String format, Object... args);
}
