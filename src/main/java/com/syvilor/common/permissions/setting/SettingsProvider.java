package com.syvilor.common.permissions.setting;

import android.content.Intent;

/**
 * Gives the system page where the user switches the app's notifications.
 */
public interface SettingsProvider {

    Intent getIntent();
}
