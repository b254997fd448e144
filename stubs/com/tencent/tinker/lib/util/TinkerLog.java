// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib), which no registry serves.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    public static void e(String tag, String format, Object... params) {
        // A null params array throws here, unlike Tinker.
        Log.e(tag, params.length == 0 ? format : String.format(format, params));
    }

    public static void i(String tag, String format, Object... params) {
        Log.i(tag, params.length == 0 ? format : String.format(format, params));
    }
}
