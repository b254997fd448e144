package com.syvilor.common.permissions.grant;

import android.content.Context;

public interface GrantChecker {

    /**
     * True only when every permission is granted.
     */
    boolean hasPermission(Context context, String... permissions);
}
