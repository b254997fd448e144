package com.zallara.ff.base.app;

import android.content.Context;

import com.syvilor.common.util.LogUtil;
import com.tencent.tinker.entry.ApplicationLike;

/**
 * 启动时的异步初始化
 * Runs on TaskExecutor while the application is still attaching, and loads the classes that the
 * main-thread start path uses first, so onCreate finds them already loaded.
 */
public class AsyncInitTask implements Runnable {

    /**
     * Classes of the start path: the cache layer and JSON read by InitialTask, then the HTTP client
     * built by HttpInitial.
     */
    private static final String[] PRELOAD_CLASSES = {
            "com.zallara.ff.base.cache.CacheManager",
            "com.alibaba.fastjson.JSON",
            "okhttp3.OkHttpClient"
    };

    private final Context base;

    /**
     * The delegate is taken for its place in the start sequence; only its base context is used.
     */
    public AsyncInitTask(ApplicationLike applicationLike, Context base) {
        this.base = base;
    }

    @Override
    public void run() {
        ClassLoader loader = base.getClassLoader();
        for (String name : PRELOAD_CLASSES) {
            try {
                Class.forName(name, true, loader);
            } catch (Throwable e) {
                // A class that fails here is loaded again, and fails visibly, where it is used.
                LogUtil.i("preload failed: " + name);
            }
        }
    }
}
