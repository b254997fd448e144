/*
 * Creates a checker bound to one request source. It asks the PackageManager whether each
 * permission is granted to the app's own package, returns false at the first one that is not, and
 * returns true for an empty list.
 */
package com.syvilor.common.permissions.checker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvilor.common.permissions.PermissionRequest;
import com.syvilor.common.permissions.source.RequestSource;

/**
 * Before API 23 permissions are granted at install time, so the package manager's grant list decides.
 */
public class LegacyChecker implements PermissionRequest.CheckerFactory {

    @Override
    public PermissionChecker createChecker(final RequestSource source) {
        return new PermissionChecker() {
            @Override
            public boolean hasPermission(String... permissions) {
                // The context is read on every call, not when the checker is made, so it always
                // follows the source.
                Context context = source.getContext();
                PackageManager packageManager = context.getPackageManager();
                for (String permission : permissions) {
                    if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
