/*
 * Builds the app-wide HttpClient in init, with an OkHttp-backed engine, JSON serialization through
 * JsonConverter and key-value storage through StringCacheAdapter. It also routes the HTTP
 * library's logging to LogUtil. getClient throws until init has run. StringCacheAdapter reads
 * CacheManager.updateClearCache, so CacheManager.init must precede any request that touches
 * storage.
 */
package com.zallara.ff.base.http;

import androidx.annotation.NonNull;

import com.syvilor.common.http.HttpClient;
import com.syvilor.common.http.HttpConfig;
import com.syvilor.common.http.log.HttpLog;
import com.syvilor.common.http.log.HttpLogger;
import com.syvilor.common.http.okhttp.OkHttpEngine;
import com.syvilor.common.util.LogUtil;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private static HttpClient client;

    public static void init(@NonNull OkHttpClient okHttpClient, @NonNull HttpConfig config) {
        client = new HttpClient.Builder()
                .setExecutor(new OkHttpEngine(okHttpClient))
                .setSerializer(new JsonConverter())
                .setStorage(new StringCacheAdapter())
                .setConfig(config)
                .build();

        // The tag argument is dropped; only the format and args reach LogUtil.
        HttpLog.init(false, new HttpLogger() {

            @Override
            public void debug(String tag, String format, Object... args) {
                LogUtil.debug(format, args);
            }

            @Override
            public void error(String tag, String format, Object... args) {
                LogUtil.error(format, args);
            }
        });
    }

    public static HttpClient getClient() {
        if (client == null) {
            throw new RuntimeException("Http not initialized.");
        }
        return client;
    }
}
