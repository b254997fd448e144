// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib), which no registry serves.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    /**
     * Tinker patches in a separate ":patch" process; this stand-in starts none, so there is nothing to kill.
     */
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
