/*
 * Helpers for the update flow. They cache the latest VersionInfo in the device cache under one key
 * and compare dotted version strings. They also launch the system installer for a downloaded APK.
 * hasNewVersion compares the installed version name with a given one; AppUpdateChecker uses it
 * with the newest version, and UpdateViewModel uses it with the minimum version.
 */
package com.renvonia.medical.service.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.renvonia.medical.service.update.data.model.VersionInfo;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.router.RouteNavigator;

import java.io.File;

public class AppUpdateUtils {
    private static final String APP_UPDATE_INFO_KEY = "app_update_info";

    public static void saveVersionInfo(VersionInfo versionInfo) {
        CacheManager.deviceInfoCache.put(APP_UPDATE_INFO_KEY, versionInfo);
    }

    public static VersionInfo loadVersionInfo() {
        return CacheManager.deviceInfoCache.get(APP_UPDATE_INFO_KEY, VersionInfo.class);
    }

    public static boolean hasNewVersion(Context context, String newVersion) {
        if (StringUtils.isBlank(newVersion)) {
            return false;
        }

        String currentVer = AppUtils.getVersionName(context);
        return isVersionNewer(currentVer, newVersion);
    }

    /**
     * Compares numeric segments left to right and decides at the first difference; extra segments
     * in the new version count only when nonzero. Example: current 1.2 and new 1.2.0 gives false,
     * new 1.2.1 gives true, and current 1.10 against new 1.9 gives false because 9 < 10.
     */
    private static boolean isVersionNewer(String currentVer, String newVer) {
        // 取不到当前版本号时视为有新版本
        if (StringUtils.isEmpty(currentVer)) {
            return true;
        }

        String[] newVerArr = StringUtils.split(newVer, ".");
        String[] currentVerArr = StringUtils.split(currentVer, ".");

        if (newVerArr == null || currentVerArr == null) {
            return false;
        }

        int compareIndex = Math.min(newVerArr.length, currentVerArr.length);
        for (int i = 0; i < compareIndex; i++) {
            if (StringUtils.toInt(newVerArr[i]) > StringUtils.toInt(currentVerArr[i])) {
                return true;
            } else if (StringUtils.toInt(newVerArr[i]) < StringUtils.toInt(currentVerArr[i])) {
                return false;
            }
        }
        for (int i = compareIndex; i < newVerArr.length; i++) {
            if (StringUtils.toInt(newVerArr[i]) > 0) {
                return true;
            }
        }

        return false;
    }

    public static void installApk(File file) {
        try {
            if (!file.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the intent is started from AppContext's context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri apkUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = AppContext.getContext().getPackageName();
                String uriPath = packageName + ".file.path.share";
                apkUri = FileProvider.getUriForFile(AppContext.getContext(), uriPath, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            RouteNavigator.navigate(AppContext.getContext(), intent);
        } catch (Exception e) {

        }
    }
}
