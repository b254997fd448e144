/*
 * Builds the app's details-settings intent for the source's package and hands it to
 * PermissionActivity with itself as the callback. When the user returns, onResult forwards to the
 * StarterCallback set through setCallback, if there is one.
 */
package com.syvilor.common.permissions.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syvilor.common.permissions.PermissionActivity;
import com.syvilor.common.permissions.PermissionStarter;
import com.syvilor.common.permissions.source.RequestSource;

/**
 * Opens the app's details page, where the user grants permissions by hand.
 */
public class SettingStarter implements PermissionStarter, PermissionActivity.Callback {

    private RequestSource source;
    private StarterCallback callback;

    SettingStarter(RequestSource source) {
        this.source = source;
    }

    @Override
    public PermissionStarter setCallback(StarterCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void start() {
        Context context = source.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        PermissionActivity.openSettings(context, intent, this);
    }

    /**
     * The user is back from the settings page.
     */
    @Override
    public void onResult() {
        if (callback != null) {
            callback.onGranted();
        }
    }
}
