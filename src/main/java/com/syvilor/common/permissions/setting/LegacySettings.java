/*
 * Factory whose provider builds, on each call, an intent for the application details page,
 * addressed by a package: URI for the source's own package.
 */
package com.syvilor.common.permissions.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syvilor.common.permissions.PermissionRequest;
import com.syvilor.common.permissions.source.RequestSource;

/**
 * Before API 26 the notification switch sits on the app's details page.
 */
public class LegacySettings implements PermissionRequest.SettingsFactory {

    @Override
    public SettingsProvider createSettings(final RequestSource source) {
        return new SettingsProvider() {
            @Override
            public Intent getIntent() {
                // The package name is read when getIntent runs, not when the provider is created.
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", source.getContext().getPackageName(), null));
            }
        };
    }
}
