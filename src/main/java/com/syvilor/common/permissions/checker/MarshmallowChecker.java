package com.syvilor.common.permissions.checker;

import com.syvilor.common.permissions.PermissionRequest;
import com.syvilor.common.permissions.source.RequestSource;

/**
 * From API 23 on permissions are granted at run time, so the source is asked for the current state.
 */
public class MarshmallowChecker implements PermissionRequest.CheckerFactory {

    @Override
    public PermissionChecker createChecker(final RequestSource source) {
        return new PermissionChecker() {
            @Override
            public boolean hasPermission(String... permissions) {
                for (String permission : permissions) {
                    if (!source.hasPermission(permission)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
