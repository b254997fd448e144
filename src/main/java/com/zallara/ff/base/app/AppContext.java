/*
 * Holds the Application set once by init and hands it out under several names. getConfig builds an
 * AppConfig from that application on first read and caches it, and the flag shortcuts read through
 * it. clear drops the cached config so that the next read builds a new one.
 */
package com.zallara.ff.base.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.StringRes;

/**
 * 应用上下文
 * BaseApplicationLike 启动时设置一次 Application, 其他模块都从这里读取
 */
public class AppContext {

    /**
     * Null until init runs; getString and getConfig both need it to be set.
     */
    private static Application application;

    /**
     * Built on first read and kept until clear.
     */
    private static AppConfig config;

    /**
     * 设置 Application
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getInstance() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getString(@StringRes int resId) {
        // Resolves through the application, so it must not run before init.
        return application.getString(resId);
    }

    /**
     * 应用配置
     */
    public static AppConfig getConfig() {
        // Built only once per clear; later reads reuse the same AppConfig.
        if (config == null) {
            config = new AppConfig(application);
        }
        return config;
    }

    public static boolean isDebug() {
        return getConfig().isDebug();
    }

    public static boolean isUmengEnabled() {
        return getConfig().isUmengEnabled();
    }

    public static boolean isShakeEnabled() {
        return getConfig().isShakeEnabled();
    }

    /**
     * 清除缓存的配置, 下次读取时重新生成
     */
    public static void clear() {
        config = null;
    }
}
