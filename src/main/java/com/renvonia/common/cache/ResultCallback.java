package com.renvonia.common.cache;

/**
 * Receives the result of an Async cache call on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
