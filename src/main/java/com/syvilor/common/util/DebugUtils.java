package com.syvilor.common.util;

public class DebugUtils {

    // the app's one debug switch, set through LogUtil.init
    public static boolean isDebugMode() {
        return LogUtil.isDebug();
    }
}
