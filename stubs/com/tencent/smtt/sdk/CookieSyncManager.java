// Replacement for the X5 browser SDK (not served): hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    private CookieSyncManager() {
    }

    /**
     * Writes the cookies in memory to storage (android's CookieManager.flush replaces CookieSyncManager.sync).
     */
    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
