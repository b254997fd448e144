/*
 * A GET request with action DOWNLOAD. Its target file is the directory joined with the cache key,
 * so by default the file name is the MD5 hex of the URL.
 */
package com.syvilor.common.http.l;

import androidx.annotation.NonNull;

import com.syvilor.common.http.Action;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.Method;
import com.syvilor.common.http.callback.HttpCallback;

import java.io.File;

public class DownloadRequest extends CacheRequest<DownloadRequest> {

  private File directory;

  public DownloadRequest(HttpExecutor executor) {
    super(executor);
  }

  @Override
  public Action getAction() {
    return Action.DOWNLOAD;
  }

  @Override
  public Method getMethod() {
    return Method.GET;
  }

  public File getFile() {
    // If no directory is set, File uses the key alone as a relative path.
    return new File(this.directory, this.getCacheKey());
  }

  public File getDirectory() {
    return directory;
  }

  @Override
  public <T> void enqueue(@NonNull HttpCallback<T> callback) {
    getExecutor().enqueue(this, callback);
  }

  public DownloadRequest setDirectory(File directory) {
    this.directory = directory;
    return this;
  }

  /**
   * These fixed values replace whatever the inherited timeout setters stored: write is 30000, and
   * read and connect are 0.
   */
  @Override
  public long getWriteTimeout() {
    return 30 * 1000;
  }

  @Override
  public long getReadTimeout() {
    return 0;
  }

  @Override
  public long getConnectTimeout() {
    return 0;
  }
}
