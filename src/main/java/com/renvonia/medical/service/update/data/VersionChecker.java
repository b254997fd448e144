/*
 * Fetches the latest version information from the server and downloads an APK file. checkVersion
 * passes its two fixed numbers and UrlBuilder's default parameters to the ApiClient singleton, and
 * the result arrives in the caller's callback as a VersionInfo. downloadApk writes into the given
 * directory and reports to its callback.
 */
package com.renvonia.medical.service.update.data;

import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.service.update.data.model.VersionInfo;
import com.syvilor.common.http.CacheStrategy;
import com.syvilor.common.http.callback.HttpCallback;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;
import com.zallara.ff.base.http.HttpClientHolder;

import java.io.File;

public class VersionChecker extends HttpClient{

    public void checkVersion(ResultCallback<VersionInfo> callback){
        ApiClient.getInstance().fetchWithParams(76, 187, UrlBuilder.defaultParams(), callback);
    }

    public void downloadApk(String url, File filePath, HttpCallback<File> callback) {
        // Every download uses the same fixed cache key and the cache strategy named FORCE_NETWORK.
        HttpClientHolder.getClient().download(url).setDirectory(filePath)
                .setCacheKey("sykq.apk").setCacheStrategy(CacheStrategy.FORCE_NETWORK).enqueue(callback);
    }

}
