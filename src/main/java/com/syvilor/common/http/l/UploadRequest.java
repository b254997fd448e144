/*
 * A POST request with action UPLOAD that collects files, object parameters and an optional body
 * for the executor. It extends BaseRequest directly, so it has no cache key or strategy. Files
 * build up in order as FilePart entries, each holding a field name, the file and a content type.
 * fileKey defaults to "data", and the timeout getters return fixed values no matter what the
 * setters stored.
 */
package com.syvilor.common.http.l;

import androidx.annotation.NonNull;

import com.syvilor.common.http.Action;
import com.syvilor.common.http.HttpExecutor;
import com.syvilor.common.http.Method;
import com.syvilor.common.http.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadRequest extends BaseRequest<UploadRequest> {

  /**
   * A list rather than a map, so the same key can be added more than once and insertion order is
   * kept.
   */
  private List<FilePart> files;
  private String fileKey = "data";
  private Map<String, Object> params;
  private Object body;

  public UploadRequest(HttpExecutor executor) {
    super(executor);
  }

  @Override
  public Action getAction() {
    return Action.UPLOAD;
  }

  public UploadRequest setParams(Map<String, Object> params) {
    this.params = params;
    return this;
  }

  @Override
  public Method getMethod() {
    return Method.POST;
  }

  public List<FilePart> getFiles() {
    return files;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public String getFileKey() {
    return fileKey;
  }

  public Object getBody() {
    return body;
  }

  @Override
  public <T> void enqueue(@NonNull HttpCallback<T> callback) {
    getExecutor().enqueue(this, callback);
  }

  public UploadRequest setFileKey(String fileKey) {
    this.fileKey = fileKey;
    return this;
  }

  public UploadRequest addParam(String key, Object value) {
    if (params == null) {
      params = new HashMap<>(1);
    }
    params.put(key, value);
    return this;
  }

  public UploadRequest setBody(Object body) {
    this.body = body;
    return this;
  }

  public UploadRequest addFile(String key, File file) {
    // Without a media type, the part is labeled application/octet-stream.
    if (files == null) {
      files = new ArrayList<>();
    }
    files.add(new FilePart(key, file, "application/octet-stream"));
    return this;
  }

  public UploadRequest addFile(String key, File file, String mediaType) {
    // Both addFile overloads share the same lazily created list.
    if (files == null) {
      files = new ArrayList<>();
    }
    files.add(new FilePart(key, file, mediaType));
    return this;
  }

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

  /**
   * A plain holder for one file entry; its fields are public and can be changed after creation.
   */
  public static class FilePart {

    public String name;
    public File file;
    public String contentType;

    public FilePart(String name, File file, String contentType) {
      this.name = name;
      this.file = file;
      this.contentType = contentType;
    }
  }
}
