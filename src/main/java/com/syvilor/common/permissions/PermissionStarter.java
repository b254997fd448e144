/*
 * Fluent starter for a permission flow that reports grants through a callback.
 */
package com.syvilor.common.permissions;

public interface PermissionStarter {

    PermissionStarter setCallback(StarterCallback callback);

    void start();

    interface StarterCallback{
        void onGranted();
    }
}
