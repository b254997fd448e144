/*
 * Reads facts about this app and other installed packages from the PackageManager. The version
 * lookups share one private helper that gives null when the package is not found, so the getters
 * return null or 0 instead of throwing. getAppVersion gives the same result as getVersionName.
 */
package com.syvilor.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    // null when the package info cannot be read
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Whether the package exists depends only on whether the lookup throws NameNotFoundException.
     * The returned info is not used.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<AppDetail> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppDetail> list = new ArrayList<>();
        // Flags 0 asks for basic package info only. On newer Android releases, package visibility
        // rules can limit which packages this list holds.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // When a package has no application info, its package name is used as its name.
            String name = info.applicationInfo != null ? String.valueOf(pm.getApplicationLabel(info.applicationInfo)) : info.packageName;
            list.add(new AppDetail(info.packageName, name, info.versionName));
        }
        return list;
    }

    /**
     * Immutable record of one package: appId is the package name, appName the label and appVersion
     * the version name, which may be null.
     */
    public static class AppDetail {
        private final String appId;
        private final String appName;
        private final String appVersion;

        public AppDetail(String appId, String appName, String appVersion) {
            this.appId = appId;
            this.appName = appName;
            this.appVersion = appVersion;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }
}
