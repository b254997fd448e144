/*
 * Checks each permission with ContextCompat.checkSelfPermission and stops at the first one not
 * granted; an empty argument list gives true.
 */
package com.syvilor.common.permissions.grant;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class DefaultGrantChecker implements GrantChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
