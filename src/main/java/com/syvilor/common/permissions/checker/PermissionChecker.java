package com.syvilor.common.permissions.checker;

/**
 * Checks permissions for the source it was created for.
 */
public interface PermissionChecker {

    boolean hasPermission(String... permissions);
}
