/*
 * Contract for the engine that carries out requests for an HttpClient. execute runs a GET or POST
 * in the calling thread and returns a parsed HttpResponse. The enqueue overloads cover upload,
 * GET, POST and download and report through an HttpCallback instead of a return value. cancel
 * works by tag.
 */
package com.syvilor.common.http;

import androidx.annotation.NonNull;

import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.l.DownloadRequest;
import com.syvilor.common.http.l.GetRequest;
import com.syvilor.common.http.l.PostRequest;
import com.syvilor.common.http.l.UploadRequest;

import java.lang.reflect.Type;

public interface HttpExecutor {
    /**
     * The HttpClient constructor calls this once, after the client's fields are set.
     */
    void attach(HttpClient client);

    @NonNull
    <T> HttpResponse<T> execute(@NonNull GetRequest request, @NonNull final Type type);

    @NonNull
    <T> HttpResponse<T> execute(@NonNull PostRequest request, @NonNull final Type type);

    <T> void enqueue(@NonNull UploadRequest request, @NonNull HttpCallback<T> callback);

    <T> void enqueue(@NonNull GetRequest request, @NonNull HttpCallback<T> callback);

    <T> void enqueue(@NonNull PostRequest request, @NonNull HttpCallback<T> callback);

    <T> void enqueue(@NonNull DownloadRequest request, @NonNull HttpCallback<T> callback);

    /**
     * HttpClient passes either a request's tag or an arbitrary key object here.
     */
    void cancel(@NonNull Object tag);

}
