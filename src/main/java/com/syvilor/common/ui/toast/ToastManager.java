package com.syvilor.common.ui.toast;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Toast helpers.
 */
public class ToastManager {

    /**
     * 应用通知是否开启; with notifications off, toasts made on the application context may not show.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
