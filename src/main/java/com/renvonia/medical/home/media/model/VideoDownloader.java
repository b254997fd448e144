/*
 * Starts a download of a file from a URL into a given directory, using the shared client from
 * HttpClientHolder and passing the caller's file name as the cache key.
 */
package com.renvonia.medical.home.media.model;

import com.syvilor.common.http.CacheStrategy;
import com.syvilor.common.http.callback.HttpCallback;
import com.zallara.ff.base.http.HttpClientHolder;
import com.renvonia.medical.base.net.HttpClient;

import java.io.File;

public class VideoDownloader extends HttpClient {

    public void download(String url, File dir, String fileName, HttpCallback<File> callback) {
        HttpClientHolder.getClient()
                .download(url)
                .setDirectory(dir)
                .setCacheKey(fileName)
                .setCacheStrategy(CacheStrategy.FORCE_NETWORK)
                .enqueue(callback);
    }

}
