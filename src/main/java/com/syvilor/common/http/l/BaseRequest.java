/*
 * Holds the settings every request type shares (URL, headers, timeouts, retry count, tag) and the
 * HttpExecutor that subclasses hand themselves to from enqueue. Each setter returns self, typed as
 * the concrete subclass T, so a chain of calls can still reach the subclass's own methods.
 * Subclasses supply the Action and the HTTP Method.
 */
package com.syvilor.common.http.l;

import androidx.annotation.NonNull;

import com.syvilor.common.http.Action;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.Method;
import com.syvilor.common.http.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {

  private int retryCount;
  private String url;
  private Map<String, String> headers;
  private long readTimeout;
  private long writeTimeout;
  private long connectTimeout;
  private Object tag;
  private HttpExecutor executor;
  /**
   * The same object as this, cast once to T so the shared setters can return the subclass type
   * without each subclass overriding them.
   */
  protected T self;

  public BaseRequest(HttpExecutor executor) {
    retryCount = 0;
    // Timeouts stay at -1 until a setter is called; subclasses may override the getters and ignore
    // these fields entirely.
    readTimeout = -1;
    writeTimeout = -1;
    connectTimeout = -1;
    this.executor = executor;
    this.self = (T) this;
  }

  public T setUrl(String url) {
    this.url = url;
    return self;
  }

  public T setReadTimeout(long readTimeout) {
    this.readTimeout = readTimeout;
    return self;
  }

  public T setConnectTimeout(long connectTimeout) {
    this.connectTimeout = connectTimeout;
    return self;
  }

  public HttpExecutor getExecutor() {
    return executor;
  }

  public long getReadTimeout() {
    return readTimeout;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public Object getTag() {
    // The URL becomes the tag on the first read and is kept, so a later setUrl does not change it;
    // if the URL is still null, the fallback is tried again on the next call.
    if (tag == null) {
      // 如果没有设置tag，取url作为tag
      tag = url;
    }
    return tag;
  }

  public String getUrl() {
    return url;
  }

  public long getConnectTimeout() {
    return connectTimeout;
  }

  public T setHeaders(Map<String, String> headers) {
    this.headers = headers;
    return self;
  }

  public long getWriteTimeout() {
    return writeTimeout;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public abstract Action getAction();

  public T addHeader(String key, String value) {
    // Created lazily on the first addHeader; a map passed to setHeaders receives later additions.
    if (headers == null) {
      headers = new HashMap<>(1);
    }
    headers.put(key, value);
    return self;
  }

  public T setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    return self;
  }

  public T setTag(Object tag) {
    this.tag = tag;
    return self;
  }

  /**
   * This T is the callback's result type, separate from the class's builder type T.
   */
  public abstract <T> void enqueue(@NonNull HttpCallback<T> callback);

  public T setWriteTimeout(long writeTimeout) {
    this.writeTimeout = writeTimeout;
    return self;
  }

  public abstract Method getMethod();
}
