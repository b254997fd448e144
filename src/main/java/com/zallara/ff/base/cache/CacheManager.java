/*
 * Holds the app's process-wide caches in static fields, all created in init from one
 * StorageManager whose four configured storages share a single CacheCipher. Every other method
 * reads these fields, so init must run first or they hit null. The synchronous clear methods wipe
 * chosen subsets. clearAll and calculateSize instead run AsyncTasks that work on the shared
 * storage off the main thread and report back through CacheSizeCallback. A finished clear is also
 * broadcast as CLEARED_EVENT on the EventBus.
 */
package com.zallara.ff.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.smtt.sdk.WebView;
import com.renvonia.common.base.cache.FileCache;
import com.renvonia.common.base.cache.StorageConfig;
import com.renvonia.common.base.cache.StorageManager;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.common.cache.Cache;
import com.renvonia.common.cache.encrypt.Encryptor;
import app.web.util.ThreadUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.security.AppSecurity;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;

public class CacheManager {

	/**
	 * Assigned only in init; each static cache below is null until init has run.
	 */
	public static ModuleCache updateClearCache;
	public static ModuleCache secondaryCache;
    public static Cache accountCache;
	public static ModuleCache httpCache;

    public static ModuleCache genericCache;
    public static ModuleCache deviceInfoCache;
    public static FileCache fileCache;
    public static FileCache imageCache;


    /**
     * Posted on the EventBus, as a BusEvent of this name, after ClearCacheTask finishes.
     */
    public static String CLEARED_EVENT = "event_cleared_app_cache";


    /**
     * Kept so the background tasks can clear the whole store and sum its size.
     */
    private static StorageManager storage;

    /**
     * 计算缓存空间大小
     */
    public static void calculateSize(CacheSizeCallback callback) {
        // The task sums sizes off the main thread and hands the total to callback from
        // onPostExecute, which AsyncTask runs on the main thread.
        new CacheSizeTask(callback).execute();
    }

    /**
     * 初始化缓存
     */
    public static void init(Context context) {

        // 创建加解密器
        final Encryptor cipher = new CacheCipher(AppSecurity.getCacheKey(AppContext.getContext()));

		// Each Config callback names one storage and attaches the same cipher, so device-info,
		// http, generic and update-clear storage all share the app's cache key; isDebug follows
		// the app's debug flag.
		storage = new StorageManager(context, new StorageManager.Config() {

            @Override
            public StorageConfig deviceInfoStorage() {
                return new StorageConfig("storage_device_info", cipher);

            }

			@Override
            public StorageConfig httpCacheStorage() {
                return new StorageConfig("http_cache", cipher);
            }

			@Override
            public boolean isDebug() {
                return AppContext.isDebug();
            }


            @Override
            public StorageConfig genericStorage() {
                return new StorageConfig("storage_generic", cipher);
            }

            @Override
            public StorageConfig updateClearStorage() {
                return new StorageConfig("storage_update_clear", cipher);
            }

        });

        // Wrapped in ModuleCache with no module set, so keys pass through unprefixed; the image
        // and file caches are kept as returned.
        deviceInfoCache = new ModuleCache(storage.getDeviceInfoCache());
        httpCache = new ModuleCache(storage.getHttpCache());
        genericCache = new ModuleCache(storage.getGenericCache());
        updateClearCache = new ModuleCache(storage.getUpdateClearCache());
        secondaryCache = new ModuleCache(storage.getSecondaryCache());
        imageCache = storage.getImageCache();
        fileCache = storage.getFileCache();
        // Derived from the http cache's config under its own sub directory. The clear methods clear
        // it explicitly alongside httpCache.
        accountCache = storage.getHttpCache().getConfig().setSubDirectory("storage_account").build();
	}

    /**
     * 清除用户数据
     */
    public static void clearUserCaches() {
        // 清除会话数据
        clearSessionCaches();
        // 清除请求缓存
        httpCache.clear();
    }

    /**
     * 清除所有应用数据
     */
    public static void clearAllCaches() {
        // 清除设备信息
        deviceInfoCache.clear();
        // 清除通用数据
        genericCache.clear();
        // 清除升级时清除的数据
        updateClearCache.clear();
        secondaryCache.clear();
        // 清除账户数据
        accountCache.clear();
        // 清除请求数据
        httpCache.clear();
        // 清除文件和图片
        fileCache.clearMemory();
        // File and image caches are cleared in both their memory and disk layers.
        fileCache.clearDisk();
        imageCache.clearMemory();
        imageCache.clearDisk();
    }

    /**
     * 清除所有缓存数据
     */
    public static void clearAll(CacheSizeCallback callback) {
        // Returns at once; the clearing happens in ClearCacheTask, and callback later receives 0.
        new ClearCacheTask(callback).execute();
    }

    /**
     * 清除缓存和webview数据
     */
    public static void clearCachesAndWebView(Context context, boolean clearAll) {

        // clearAll additionally drops account data; the http and generic caches and the WebView
        // cache are cleared either way.
        if (clearAll) {
            clearSessionCaches();
        }

        // 清除请求数据
        httpCache.clear();
        // 清除通用数据
        genericCache.clear();
        // 清除webview数据
        clearWebViewCache(context);
    }

    /**
     * 清除Web缓存
     */
    private static void clearWebViewCache(Context context) {
        // A throwaway WebView is built only to call clearCache(true), which also drops disk cache
        // files, and is then destroyed; any exception is ignored.
        try {
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {

        }
    }

    /**
     * 清除会话缓存
     */
    public static void clearSessionCaches() {
        // 清除账户数据
        accountCache.clear();

        // 清除请求缓存
        httpCache.clear();
    }

    /**
     * Clears the http cache and the whole StorageManager in the background, then has the main
     * thread clear the WebView cache and ImageLoader memory.
     */
    private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        private CacheSizeCallback callback;

        ClearCacheTask(CacheSizeCallback callback) {
            this.callback = callback;

        }

        @Override
        protected Void doInBackground(Void... params) {

            // 清除请求数据
            httpCache.clear();

            storage.clear();

            // The WebView and image-memory work is posted to the main thread instead of running on
            // this worker thread.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    // 清除webview数据
                    clearWebViewCache(AppContext.getContext());
                    ImageLoader.clearMemory();
                }
            });

            return null;
        }

        /**
         * Runs on the main thread; it reports size 0 to the optional callback and broadcasts
         * CLEARED_EVENT even when no callback was given.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (callback != null) {
                callback.onSizeResult(0);
            }
            EventBusUtil.post(new BusEvent(CacheManager.CLEARED_EVENT));
        }
    }

    private static class CacheSizeTask extends AsyncTask<Void, Void, Long> {

        private CacheSizeCallback callback;

        CacheSizeTask(CacheSizeCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Long doInBackground(Void... params) {

            // The total is the StorageManager's reported size plus ImageLoader's cache size; the
            // long is widened to double when it reaches the callback.
            long totalSize = storage.getCacheSize();

            // 计算image缓存文件大小
            totalSize += ImageLoader.getCacheSize();

            return totalSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            // A null callback is tolerated, and the computed size is then discarded.
            if (callback != null) {
                callback.onSizeResult(result);
            }
        }
    }

}
