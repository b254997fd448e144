package com.zallara.ff.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.InitialTask;

/**
 * 应用配置: 调试开关, 友盟开关, 摇一摇开关
 */
public class AppConfig {

    private boolean debug;

    AppConfig(Context context) {
        // Debug follows the package's debuggable flag.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 友盟只在用户同意隐私政策后开启 (the consent flag PrivacyManager writes). Read on every call, so
     * the consent counts at once; before CacheManager.init there is no consent to read.
     */
    public boolean isUmengEnabled() {
        if (CacheManager.deviceInfoCache == null) {
            return false;
        }
        Boolean agreed = CacheManager.deviceInfoCache.get(InitialTask.CACHE_KEY_AGREE_PRIVACY_POLICY, Boolean.class);
        return agreed != null && agreed;
    }

    /**
     * 摇一摇重置页面配置, 只在调试包开启
     */
    public boolean isShakeEnabled() {
        return debug;
    }
}
