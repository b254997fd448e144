/*
 * Adds a cache key and a cache strategy, which defaults to FORCE_NETWORK, on top of the base
 * request settings.
 */
package com.syvilor.common.http.l;

import com.syvilor.common.http.CacheStrategy;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.m.HttpUtils;

public abstract class CacheRequest<T> extends BaseRequest<T> {

  private String cacheKey;
  private CacheStrategy cacheStrategy = CacheStrategy.FORCE_NETWORK;

  public CacheRequest(HttpExecutor executor) {
    super(executor);
  }

  public T setCacheStrategy(CacheStrategy cacheStrategy) {
    this.cacheStrategy = cacheStrategy;
    return self;
  }

  public T setCacheKey(String cacheKey) {
    this.cacheKey = cacheKey;
    return self;
  }

  public String getCacheKey() {
    // With no explicit key, the key is the lowercase MD5 hex of the URL. It is computed once and
    // then kept, so the URL must be set before the first call.
    if (cacheKey == null) {
      // 取url的md5
      cacheKey = HttpUtils.md5(getUrl());
    }
    return cacheKey;
  }

  public CacheStrategy getCacheStrategy() {
    return cacheStrategy;
  }
}
