package com.syvilor.common.permissions.source;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The caller a request runs for: a Context, a support Fragment or a legacy Fragment.
 */
public abstract class RequestSource {

    public abstract Context getContext();

    /**
     * Whether the system would show a rationale for the permission, i.e. it was denied once
     * before without "don't ask again".
     */
    public abstract boolean isShowRationale(String permission);

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
