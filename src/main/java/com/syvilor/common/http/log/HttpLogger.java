package com.syvilor.common.http.log;

/**
 * Http Log
 */
public interface HttpLogger {
     /**
      * v and e are format strings filled from args, as String.format does in the default
      * implementation.
      */
     void debug(String tag, String v, Object... args);
     void error(String tag, String e, Object... args);
}
