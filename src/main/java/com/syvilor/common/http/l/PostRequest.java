/*
 * A POST request with action REQUEST that can carry object-valued parameters, a separate body
 * object, or both. It is sent through the executor either asynchronously with enqueue or
 * synchronously with execute, and how params and body are combined is up to the executor.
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

public class PostRequest extends CacheRequest<PostRequest> {

  /**
   * Values are Objects, unlike the string-only map of GetRequest.
   */
  private Map<String, Object> params;
  private Object body;

  public PostRequest(HttpExecutor executor) {
    super(executor);
  }

  @Override
  public Action getAction() {
    return Action.REQUEST;
  }

  public PostRequest setParams(Map<String, Object> params) {
    this.params = params;
    return this;
  }

  @Override
  public Method getMethod() {
    return Method.POST;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public Object getBody() {
    return body;
  }

  @Override
  public <T> void enqueue(@NonNull HttpCallback<T> callback) {
    getExecutor().enqueue(this, callback);
  }

  public PostRequest setBody(Object body) {
    this.body = body;
    return this;
  }

  @NonNull
  public <T> HttpResponse<T> execute(Type type) {
    return getExecutor().execute(this, type);
  }

  public PostRequest addParam(String key, Object value) {
    // Created on the first addParam; a map passed to setParams receives later additions.
    if (params == null) {
      params = new HashMap<>(1);
    }
    params.put(key, value);
    return this;
  }
}
