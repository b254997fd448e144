/*
 * Static helpers for the app's notification switch: isEnabled asks NotificationManagerCompat, and
 * openSettings sends the user to the system page where they can change it.
 */
package com.renvonia.medical.mine.set.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限：是否允许通知，及跳转到系统里本应用的通知设置页
 */
public class NotificationPermissions {

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Needed because the context may not be an activity, and Android requires a new task to
        // start an activity from outside one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
