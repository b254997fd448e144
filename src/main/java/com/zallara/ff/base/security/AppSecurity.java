package com.zallara.ff.base.security;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;
import android.os.Process;

import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.crypto.DigestUtil;

/**
 * 应用加固: 反调试, 缓存密钥
 */
public class AppSecurity {

    /**
     * 加固初始化
     * AppComponentInitial calls this only in release builds. An attached debugger ends the process.
     */
    public static void init(Application application) {
        if (Debug.isDebuggerConnected()) {
            LogUtil.i("debugger attached to " + application.getPackageName() + ", exit");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 缓存加解密密钥
     * Derived from the package name and its signing certificate, so it stays the same between
     * starts and differs for a re-signed package. Needs no init: CacheManager.init asks for it
     * before AppComponentInitial runs.
     */
    @SuppressWarnings("deprecation")
    public static String getCacheKey(Context context) {
        String packageName = context.getPackageName();
        StringBuilder builder = new StringBuilder(packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    builder.append(signature.toCharsString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always found; the key then rests on the package name alone.
        }
        return DigestUtil.digest(builder.toString());
    }
}
