/*
 * Factory whose provider builds an intent for the system's per-app notification settings, naming
 * the target app through the EXTRA_APP_PACKAGE extra.
 */
package com.syvilor.common.permissions.setting;

import android.content.Intent;
import android.provider.Settings;

import com.syvilor.common.permissions.PermissionRequest;
import com.syvilor.common.permissions.source.RequestSource;

/**
 * From API 26 on the app has a notification settings page of its own.
 */
public class OreoSettings implements PermissionRequest.SettingsFactory {

    @Override
    public SettingsProvider createSettings(final RequestSource source) {
        return new SettingsProvider() {
            @Override
            public Intent getIntent() {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // This action identifies the app through the extra, not through a package: URI as
                // the details page does.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, source.getContext().getPackageName());
                return intent;
            }
        };
    }
}
