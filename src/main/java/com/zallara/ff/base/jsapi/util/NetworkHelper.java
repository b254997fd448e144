/*
 * Checks and opens the notification settings of this app for page handlers.
 */
package com.zallara.ff.base.jsapi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 推送(通知)权限。The page calls these as tools/checkPushPermission and tools/openPushPermission;
 * the handlers calling them keep their older Network* class names.
 */
public class NetworkHelper {

    /**
     * 通知是否开启
     *
     * @return 1 开启, 0 关闭
     */
    public static int getNotificationStatus(Context context) {
        // Reported as an int for the page: notifications on give 1, off give 0.
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From Android 8 the app's notification page can be opened directly; older versions open
        // the app details page through a package uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
