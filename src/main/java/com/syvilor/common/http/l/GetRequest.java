/*
 * A GET request with action REQUEST that carries string query parameters. It can be queued with a
 * callback or run synchronously with execute, and both pass the request to the executor.
 */
package com.syvilor.common.http.l;

import androidx.annotation.NonNull;

import com.syvilor.common.http.Action;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.Method;
import com.syvilor.common.http.callback.HttpCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetRequest extends CacheRequest<GetRequest> {

  private Map<String, String> params;

  public GetRequest(HttpExecutor executor) {
    super(executor);
  }

  @Override
  public Action getAction() {
    return Action.REQUEST;
  }

  public GetRequest setParams(Map<String, String> params) {
    this.params = params;
    return this;
  }

  @Override
  public Method getMethod() {
    return Method.GET;
  }

  public Map<String, String> getParams() {
    return params;
  }

  @Override
  public <T> void enqueue(@NonNull HttpCallback<T> callback) {
    getExecutor().enqueue(this, callback);
  }

  public GetRequest addParam(String key, String value) {
    // Created lazily; addParam writes into the map given to setParams if one was set.
    if (params == null) {
      params = new HashMap<>(1);
    }
    params.put(key, value);
    return this;
  }

  @NonNull
  public <T> HttpResponse<T> execute(Type type) {
    return getExecutor().execute(this, type);
  }
}
