/*
 * Writes debug logs under the tag "pattern"; clearing enabled turns logging off.
 */
package com.syvilor.common.pattern;

import android.util.Log;

public class Logger {
  public static boolean enabled = true;

  public static void log(String format, Object... args) {
    // When logging is disabled, the message is never formatted.
    if (enabled) {
      Log.d("pattern", String.format(format, args));
    }
  }
}
